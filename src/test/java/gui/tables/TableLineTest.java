/*
 * JUnit tests for TableLine and its column types. A line is built by adding columns, then written
 * and read back through a separator-joined protocol string with a matching CSV heading; lines
 * carry an Id and an Active column ahead of the added ones. Typed getters are checked against the
 * column values, and chart comments against a Platform.Chart from testing. Each column's
 * parseProtocol is checked against the literal text null, unknown names and malformed numbers. The
 * test that calls main redirects System.out and restores it in a finally block.
 */
package gui.tables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dukascopy.api.IIndicators;
import com.dukascopy.api.Instrument;
import com.dukascopy.api.OfferSide;
import com.dukascopy.api.Period;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

import testing.Platform;

public class TableLineTest {

	@Test
	public void mainPrintsHeadingProtocolAndTheParsedClone() {
		// The real stream is kept so the finally block can put it back even if main throws;
		// otherwise later tests would print into this buffer.
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			TableLine.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// \R splits on any line break, so the check works with Windows or Unix separators.
		String[] lines = buffer.toString().split("\\R");
		assertEquals("heading: Id;Active;someid;instrument;c", lines[0]);
		assertTrue(lines[1].endsWith(";false;abc;EUR/USD;false"));
		// Each printed line is cut at a fixed offset so only its tail is compared: the third line
		// must differ from the second, while the fourth from offset 5 must equal the second from
		// offset 9.
		assertFalse(lines[2].substring(22).equals(lines[1].substring(9)));
		assertEquals(lines[1].substring(9), lines[3].substring(5));
	}

	@Test
	public void protocolGoesOutAndBackInWithGeneratedFirstColumns() {
		TableLine root = new TableLine(true, true, ";", true);
		root.add(new InstrumentColumn("Instrument", Instrument.EURUSD, 100, 100, true));
		root.add(new PeriodColumn("Period", Period.ONE_HOUR, 100, 100, true, false));
		root.add(new SpinnerColumn("Risk", 1.0, 100, 100, true, 0.0, 100.0, 0.1, 2, 1));
		// getNewInstance copies the columns of root into a line with its own id, which the id
		// assertion below checks.
		TableLine line = root.getNewInstance();
		// The text gives only the three added columns; Id and Active are not in it, yet the
		// heading below still lists them first.
		line.parseProtocol("GBP/USD;Daily;2.5");
		assertEquals(Instrument.GBPUSD, line.getValue("Instrument"));
		assertEquals(Period.DAILY, line.getValue("Period"));
		// 2.5 comes back as a BigDecimal of scale two, 2.50, and BigDecimal.equals compares scale,
		// so new BigDecimal("2.5") would not match.
		assertEquals(new BigDecimal("2.50"), line.getValue("Risk"));
		assertEquals(Boolean.FALSE, line.isActivated());
		assertFalse(line.getId().equals(root.getId()));
		assertEquals("Id;Active;Instrument;Period;Risk", line.getCSVHeading());

		// A protocol with one field too many is ignored as a whole, so the instrument stays
		// GBP/USD.
		line.parseProtocol("EUR/GBP;Daily;1.0;surplus");
		assertEquals(Instrument.GBPUSD, line.getValue("Instrument"));
		// A shorter protocol is accepted and fills only the leading field; Period keeps Daily from
		// the earlier parse.
		line.parseProtocol("EUR/GBP");
		assertEquals(Instrument.EURGBP, line.getValue("Instrument"));
		assertEquals(Period.DAILY, line.getValue("Period"));

		// Both lines use "|" and differ only in their instrument default, so equal protocols after
		// the parse show the value went through getProtocol and parseProtocol.
		TableLine piped = new TableLine(true, false, "|", false);
		piped.add(new InstrumentColumn("Instrument", Instrument.GBPUSD, 100, 100, true));
		TableLine copy = new TableLine(true, false, "|", false);
		copy.add(new InstrumentColumn("Instrument", Instrument.EURUSD, 100, 100, true));
		copy.parseProtocol(piped.getProtocol());
		assertEquals(piped.getProtocol(), copy.getProtocol());
	}

	@Test
	public void typedGettersReadTheirColumns() {
		// Even the no-argument line has an Active column, read through getBoolean below.
		TableLine tl = new TableLine();
		tl.add(new BasicColumn("text", "2.5", 10, 10, true));
		tl.add(new BasicColumn("nan", "NaN", 10, 10, true));
		tl.add(new BasicColumn("none", null, 10, 10, true));
		// 86400000 ms is one day and 3600000 ms one hour, so the date is 90000000 ms after the
		// epoch: day 2 at 01:00 UTC, as the calendar checks expect.
		tl.add(new DateTimeColumn("date", new Date(86400000L + 3600000L), 10, 10, true));
		tl.add(new ColoredNumberColumn("number", -2.9, 10, 10, true, 1));
		tl.add(new DateTimeColumn("nodate", null, 10, 10, true));
		assertEquals(new BigDecimal("-2.9"), tl.getValue("number"));
		// A date column holding null reads as 0 milliseconds instead of throwing.
		assertEquals(0L, tl.getDateInMillis("nodate"));
		tl.setValue("number", -2.9);
		assertEquals(2.5, tl.getDoubleValue("text"), 0);
		// "2.5" reads as 2.5 as a double but 2 as an int, and -2.9 reads as -2 as int and long, so
		// the integer getters drop the fraction toward zero.
		assertEquals(2, tl.getIntValue("text"));
		// The text NaN reads as 0, not Double.NaN.
		assertEquals(0, tl.getDoubleValue("nan"), 0);
		assertEquals(-2, tl.getIntValue("number"));
		assertEquals(-2L, tl.getLongValue("number"));
		assertNull(tl.getDate("none"));
		// A null BasicColumn value reads as an empty string through getValue and as null through
		// getDate.
		assertEquals("", tl.getValue("none"));
		assertEquals(90000000L, tl.getDateInMillis("date"));
		Calendar utc = tl.getUTCCalendarDate("date");
		assertEquals(2, utc.get(Calendar.DAY_OF_MONTH));
		assertEquals(1, utc.get(Calendar.HOUR_OF_DAY));
		assertEquals(Boolean.FALSE, tl.getBoolean("Active"));
		assertEquals("2.5", tl.getString("text"));
		// Setting a name no column has must not throw.
		tl.setValue("unknown", 1);
		assertTrue(tl.toString().contains("text = 2.5; "));
	}

	@Test
	public void chartCommentsFollowTheLine() {
		// Platform.Chart records the color, font, position and comments a line sends it, so the
		// assertions read its fields.
		Platform.Chart chart = new Platform.Chart();
		TableLine tl = new TableLine(false, false);
		tl.setChart(chart);
		assertEquals(Color.RED, chart.color);
		assertEquals(18.0f, chart.font.getSize2D(), 0);
		assertEquals(4, chart.position);
		// The same comment is set twice, yet the recorded list holds it once between two empty
		// entries.
		tl.setComment("long EUR/USD");
		tl.setComment("long EUR/USD");
		tl.reset();
		assertEquals("[, long EUR/USD, ]", chart.comments.toString());
		// Attaching the same chart again leaves the count at three.
		tl.setChart(chart);
		assertEquals(3, chart.comments.size());
	}

	@Test
	public void columnsReadNullAndBadText() {
		InstrumentColumn instrument = new InstrumentColumn("i", Instrument.EURUSD, 1, 1, true);
		// For the instrument, period and moving-average columns the literal text null keeps the
		// current value, while an unknown name sets null.
		instrument.parseProtocol("null");
		assertEquals(Instrument.EURUSD, instrument.value);
		instrument.parseProtocol("XYZ");
		assertNull(instrument.value);

		PeriodColumn period = new PeriodColumn("p", Period.ONE_HOUR, 1, 1, true, false);
		period.parseProtocol("null");
		assertEquals(Period.ONE_HOUR, period.value);
		period.parseProtocol("3 Days");
		assertNull(period.value);

		DateTimeColumn date = new DateTimeColumn("d", new Date(5), 1, 1, true);
		// Java null and the text null differ here: the first is ignored, the second clears the
		// value, and getProtocol writes it back as null.
		date.parseProtocol(null);
		assertEquals(new Date(5), date.value);
		date.parseProtocol("null");
		assertNull(date.value);
		assertEquals("null", date.getProtocol());

		IdColumn id = new IdColumn("id", null, 1, 1, false);
		id.parseProtocol("null");
		assertNull(id.value);
		IdColumn fixed = new IdColumn("id", "abc", 1, 1, false);
		// reset returns the id column to the value it was built with, abc, after setValue changed
		// it.
		fixed.setValue("x");
		fixed.reset();
		assertEquals("abc", fixed.value);

		ColorColumn palette = new ColorColumn("k", Color.GREEN, 1, 1, true, false, new Color[] { Color.RED });
		// The palette holds only red, yet a parsed blue RGB integer is taken as is.
		palette.parseProtocol(String.valueOf(Color.BLUE.getRGB()));
		assertEquals(Color.BLUE, palette.value);

		ComboBoxColumn combo = new ComboBoxColumn("c", "empty", 1, 1, true);
		combo.parseProtocol("null");
		assertNull(combo.value);
		assertEquals("null", combo.getProtocol());

		MATypeColumn ma = new MATypeColumn("m", IIndicators.MaType.EMA, 1, 1, true);
		ma.parseProtocol("null");
		assertEquals(IIndicators.MaType.EMA, ma.value);
		OfferSideColumn side = new OfferSideColumn("s", OfferSide.BID, 1, 1, true);
		side.parseProtocol("ASK");
		assertEquals(OfferSide.ASK, side.value);
		try {
			// MID is not accepted as an offer side, so the parse throws IllegalArgumentException.
			side.parseProtocol("MID");
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			// Date protocols are numeric milliseconds, so a word fails with NumberFormatException.
			date.parseProtocol("yesterday");
			fail();
		} catch (NumberFormatException expected) {
		}
		try {
			new SpinnerColumn("n", 1.0, 1, 1, true, 0.0, 10.0, 1.0, 0, 1).parseProtocol("abc");
			fail();
		} catch (NumberFormatException expected) {
		}
	}

	@Test
	public void clonesKeepTheirColumnTypes() {
		TableLine root = new TableLine();
		root.add(new IdColumn("id", "abc", 1, 1, false));
		root.add(new InstrumentColumn("i", Instrument.EURUSD, 1, 1, true, Instrument.values()));
		root.add(new ComboBoxColumn("c", "empty", 1, 1, true));
		root.add(new PeriodColumn("p", Period.DAILY, 1, 1, true, true));
		root.add(new MATypeColumn("m", IIndicators.MaType.SMA, 1, 1, true));
		root.add(new OfferSideColumn("s", OfferSide.ASK, 1, 1, true));
		root.add(new DateTimeColumn("d", new Date(7), 1, 1, true));
		TableLine clone = root.clone();
		// Starting at index 2 skips the two leading columns the line creates itself, so only the
		// added column types are compared.
		for (int i = 2; i < root.getMyColumns().size(); i++) {
			assertEquals(root.getMyColumns().get(i).getClass(), clone.getMyColumns().get(i).getClass());
		}
		// Only the text after the first 36 characters must match between root and clone.
		assertEquals(root.getProtocol().substring(36), clone.getProtocol().substring(36));
		// The tail shows each column's protocol form: the id, the instrument with a slash, the
		// combo text, the period name, the enum names and the date as 7 milliseconds.
		assertTrue(clone.getProtocol().endsWith(";abc;EUR/USD;empty;Daily;SMA;ASK;7"));
	}
}
