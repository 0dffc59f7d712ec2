/*
 * JUnit tests for the static and instance helpers of SFXTools: rounding and position sizing,
 * currency direction and settlement time, plain-file and ZIP-entry I/O, closing orders, lookups of
 * platform values by name, console and log output, and socket-address parsing. Files live in a
 * TemporaryFolder reached through path, so each test starts empty. Platform.Context and
 * Platform.Order from testing supply the orders and the context; an instance's console field
 * routes messages and sizing errors to the context's streams. The static fields doOutput,
 * pathfilename and the private firstWrite are shared by all SFXTools instances, so the logging
 * test sets them and turns doOutput off again in finally.
 */
package io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dukascopy.api.IEngine;
import com.dukascopy.api.IOrder;
import com.dukascopy.api.Instrument;
import com.dukascopy.api.Period;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.util.Calendar;
import java.util.Currency;
import java.util.TimeZone;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testing.Platform;

public class SFXToolsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Resolves a name inside the per-test temporary folder, which JUnit removes after each test.
	 */
	String path(String name) {
		return new File(folder.getRoot(), name).getPath();
	}

	@Test
	public void mainPrintsTheRoundingExample() throws Exception {
		// The real stream is kept so it can be restored in finally even if main throws.
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			SFXTools.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// The output must be exactly " = 0.0" followed by the platform line separator.
		assertEquals(" = 0.0" + System.getProperty("line.separator"), buffer.toString());
	}

	@Test
	public void roundsOnPipsAndCurrencySizes() {
		// 1.234567 with a 0.0001 pip comes out as 1.23457, five decimals, a tenth of a pip.
		assertEquals(1.23457, SFXTools.roundOnPip(1.234567, 0.0001), 1e-12);
		// Currency sizes drop to whole 10000 units toward zero: 123456 gives 120000 and -15000
		// gives -10000.
		assertEquals(120000.0, SFXTools.roundOnCurrencySize(123456), 0);
		assertEquals(-10000.0, SFXTools.roundOnCurrencySize(-15000), 0);
		// The minimal rounding keeps 999 as it is but cuts 2999 to 2000; with EURUSD, 1234.5
		// becomes 1234 and 999.5 becomes 0.
		assertEquals(999.0, SFXTools.roundOnMinimalCurrencySize(999), 0);
		assertEquals(2000.0, SFXTools.roundOnMinimalCurrencySize(2999), 0);
		assertEquals(3000.0, SFXTools.roundOnMinimalCurrencySize(3000, 1000.0), 0);
		assertEquals(1234.0, SFXTools.roundOnMinimalCurrencySize(1234.5, Instrument.EURUSD), 0);
		assertEquals(0.0, SFXTools.roundOnMinimalCurrencySize(999.5, Instrument.EURUSD), 0);
	}

	@Test
	public void sizesPositionsWithinTheInstrumentsBounds() {
		// 40000 is 2 percent of 10000, that is 200, divided by 0.005; a last argument of 0 gives
		// 0.
		assertEquals(40000.0, SFXTools.getCurrencySizeBasic(2, 0, 0.005, 10000, 1), 1e-6);
		assertEquals(0.0, SFXTools.getCurrencySizeBasic(2, 0, 0.005, 10000, 0), 0);
		// With 0.0049 the raw size is about 40816, and the final 10000 argument brings it down to
		// 40000.
		assertEquals(40000.0, SFXTools.getCurrencySize(2, 0, 0.0049, 10000, 1, 10000.0), 0);
		assertEquals(5.0, SFXTools.posSizeFactor(1.1000, 100000, 1.1050, 1, 10000), 1e-9);

		SFXTools tools = new SFXTools();
		// Before a console is set, BTCUSD gets the unbounded 40000; once the context is the
		// console, the same call returns 0 and reports a maximum of 100 on the error stream, while
		// EURUSD keeps 40000.
		assertEquals(40000.0, tools.getCurrencySize(2, 0, 0.005, 10000, 1, Instrument.BTCUSD), 1e-6);
		Platform.Context context = new Platform.Context();
		tools.console = context;
		assertEquals(40000.0, tools.getCurrencySize(2, 0, 0.005, 10000, 1, Instrument.EURUSD), 1e-6);
		assertEquals(0.0, tools.getCurrencySize(2, 0, 0.005, 10000, 1, Instrument.BTCUSD), 0);
		assertTrue(context.err.toString().contains("too large unit size of 40000.0, max allowed = 100.0"));
		// A distance of 500 makes the size round to 0, below the minimum of 1000, so 0 is returned
		// with an error message.
		assertEquals(0.0, tools.getCurrencySize(2, 0, 500, 10000, 1, Instrument.EURUSD), 0);
		assertTrue(context.err.toString().contains("too small unit size of 0.0. Should be at least 1000.0"));
		// The overload with explicit bounds 1000 and 20000 refuses 40000 in the same way.
		assertEquals(0.0, tools.getCurrencySize(2, 0, 0.005, 10000, 1, Instrument.EURUSD, 1000, 20000, true), 0);
		assertTrue(context.err.toString().contains("too large unit size of 40000.0, max allowed = 20000.0"));
	}

	@Test
	public void tellsTradingDirectionSettlementAndOrderCounts() {
		Currency eur = Currency.getInstance("EUR");
		Currency usd = Currency.getInstance("USD");
		// The codes read as 1 when the trade buys the currency, 0 when it sells it or the amount
		// is 0, and 2 when the instrument lacks it: buying EUR/USD buys EUR, selling it buys USD.
		assertEquals(1, SFXTools.getCurrencyTradingDirection(eur, Instrument.EURUSD, 1000));
		assertEquals(0, SFXTools.getCurrencyTradingDirection(eur, Instrument.EURUSD, 0));
		assertEquals(0, SFXTools.getCurrencyTradingDirection(usd, Instrument.EURUSD, 1000));
		assertEquals(1, SFXTools.getCurrencyTradingDirection(usd, Instrument.EURUSD, -1000));
		assertEquals(2, SFXTools.getCurrencyTradingDirection(Currency.getInstance("JPY"), Instrument.EURUSD, 1));

		// clear zeroes seconds and milliseconds, so the set fields alone define the instant.
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		cal.clear();
		cal.set(2026, Calendar.DECEMBER, 17, 23, 30);
		// From 23:30 UTC the expected last settlement is 22:00 on the previous day.
		Calendar settlement = SFXTools.getTheoreticalLastDCSettlement(cal);
		assertEquals(16, settlement.get(Calendar.DAY_OF_MONTH));
		assertEquals(22, settlement.get(Calendar.HOUR_OF_DAY));
		assertEquals(0, settlement.get(Calendar.MINUTE));

		Vector<IOrder> orders = new Vector<IOrder>();
		orders.add(new Platform.Order("a", IOrder.State.FILLED, true));
		orders.add(new Platform.Order("b", IOrder.State.FILLED, false));
		orders.add(new Platform.Order("c", IOrder.State.FILLED, true));
		// The boolean given to each Platform.Order decides long or short: two true, one false.
		assertEquals(2, SFXTools.countLongOrders(orders));
		assertEquals(1, SFXTools.countShortOrders(orders));
	}

	@Test
	public void writesReadsRenamesAndDeletesFiles() throws Exception {
		String file = path("a.txt");
		SFXTools.writeFile(file, "first", false);
		// The append uses a File and an explicit UTF-8 charset; both writes end with the platform
		// line separator in the text read back.
		SFXTools.writeFile(new File(file), "zweite Zeile ä", true, "UTF-8");
		String ls = System.getProperty("line.separator");
		assertEquals("first" + ls + "zweite Zeile ä" + ls, SFXTools.readFile(file));
		SFXTools.renameFile(file, path("b.txt"));
		assertFalse(SFXTools.fileExists(file));
		assertTrue(SFXTools.fileExists(new File(path("b.txt"))));
		SFXTools.deleteFile(path("b.txt"));
		assertFalse(SFXTools.fileExists(path("b.txt")));

		// createFolder makes the missing parent too and returns false when the folder already
		// exists.
		assertTrue(SFXTools.createFolder(path("dir/sub")));
		assertFalse(SFXTools.createFolder(path("dir/sub")));
		SFXTools.writeFile(path("dir/sub/x-log.txt"), "", false);
		// After removing the only file whose name contains log, the emptied folder itself is gone.
		assertTrue(SFXTools.deleteFilesNameContentInDirectory(path("dir/sub"), "log"));
		assertFalse(new File(path("dir/sub")).exists());

		// Copies the classpath resource customer.properties from the root into the folder under
		// the new name and returns the written path.
		assertEquals(path("c.txt"), SFXTools.exportResource("/", "customer.properties", folder.getRoot().getPath() + File.separator, "c.txt"));
		assertTrue(SFXTools.readFile(path("c.txt")).contains("AboutDialog.StashAdress"));
		try {
			// A resource that is not on the classpath makes the export throw.
			SFXTools.exportResource("/", "missing.properties", folder.getRoot().getPath() + File.separator);
			fail();
		} catch (Exception expected) {
		}
	}

	@Test
	public void writesRenamesCopiesAndDeletesZipEntries() throws Exception {
		String zip = path("a.zip");
		String copy = path("b.zip");
		// Writing keep.txt with append false still leaves the earlier entry in the archive, as the
		// checks below show.
		SFXTools.writeFile2ZIP(zip, "a.txt", "1", false, "UTF-8");
		SFXTools.writeFile2ZIP(zip, "a.txt", "2", true, "UTF-8");
		SFXTools.writeFile2ZIP(zip, "keep.txt", "k", false, "UTF-8");
		assertTrue(SFXTools.fileExists(zip, "a.txt"));
		// Entry names are matched exactly, so a leading slash finds nothing, and a missing archive
		// yields false instead of an exception.
		assertFalse(SFXTools.fileExists(zip, "/a.txt"));
		assertFalse(SFXTools.fileExists(path("none.zip"), "a.txt"));

		SFXTools.renameFile(zip, "a.txt", "renamed.txt");
		assertFalse(SFXTools.fileExists(zip, "a.txt"));
		new SFXTools().copyFileZIP2ZIP(zip, "renamed.txt", copy);
		assertTrue(SFXTools.fileExists(copy, "renamed.txt"));

		// Removes the entries below "/" whose names start with ren, and leaves keep.txt.
		SFXTools.deleteFilesForPathByPrefix(zip, "/", "ren");
		assertFalse(SFXTools.fileExists(zip, "renamed.txt"));
		assertTrue(SFXTools.fileExists(zip, "keep.txt"));
		SFXTools.deleteFile(copy, "renamed.txt");
		assertFalse(SFXTools.fileExists(copy, "renamed.txt"));
		java.util.zip.ZipOutputStream nested = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(path("nested.zip")));
		nested.putNextEntry(new java.util.zip.ZipEntry("dir/n.txt"));
		nested.close();
		new SFXTools().copyFileZIP2ZIP(path("nested.zip"), "dir/n.txt", copy); // the copy has no dir/
		// Writing to the copy after it took an entry from a nested folder must still work.
		SFXTools.writeFile2ZIP(copy, "after.txt", "a", false, "UTF-8");
		assertTrue(SFXTools.fileExists(copy, "after.txt"));

		java.util.zip.ZipFile read = new java.util.zip.ZipFile(zip);
		try {
			java.io.InputStream entry = read.getInputStream(read.getEntry("keep.txt"));
			// Entries written into a ZIP end with "\n", not the platform separator that writeFile
			// uses.
			assertEquals("k\n", new String(readAll(entry), "UTF-8"));
		} finally {
			read.close();
		}
	}

	/**
	 * Reads byte by byte until read signals end of stream with a negative value.
	 */
	static byte[] readAll(java.io.InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int b; (b = in.read()) >= 0;) out.write(b);
		return out.toByteArray();
	}

	@Test
	public void closesOrdersThroughTheContext() {
		Platform.Context context = new Platform.Context();
		Platform.Order open = new Platform.Order("mine", IOrder.State.FILLED, true);
		Platform.Order created = new Platform.Order("new", IOrder.State.CREATED, true);
		SFXTools tools = new SFXTools();
		// The filled order is closed, the one still in CREATED is left as it is, and the context
		// counts one task in total.
		tools.forceExit(open, context);
		tools.forceExit(created, context);
		assertEquals(IOrder.State.CLOSED, open.state);
		assertEquals(IOrder.State.CREATED, created.state);
		assertEquals(1, context.tasks);

		Platform.Order other = new Platform.Order("other", IOrder.State.OPENED, true);
		Platform.Order first = new Platform.Order("mine", IOrder.State.OPENED, true);
		Platform.Order second = new Platform.Order("mine", IOrder.State.OPENED, true);
		context.orders.add(other);
		context.orders.add(open);
		context.orders.add(first);
		context.orders.add(second);
		// Closing by label touches only open orders labelled mine, and of the two opened ones only
		// the first is closed.
		tools.forceExit("mine", context);
		assertEquals(IOrder.State.OPENED, other.state);
		assertEquals(IOrder.State.CLOSED, first.state);
		assertEquals(IOrder.State.OPENED, second.state);
	}

	@Test
	public void findsPlatformValuesByName() {
		// Names with or without the slash are accepted; unknown or null names give null rather
		// than throwing.
		assertEquals(Instrument.EURUSD, SFXTools.getInstrument("EUR/USD"));
		assertEquals(Instrument.GBPUSD, SFXTools.getInstrument("GBPUSD"));
		assertNull(SFXTools.getInstrument("XAU/CHF"));
		assertNull(SFXTools.getInstrument(null));
		assertEquals(IEngine.OrderCommand.SELL, SFXTools.getOrderCommand("SELL"));
		assertNull(SFXTools.getOrderCommand("HOLD"));
		assertEquals("JPY", SFXTools.getICurrency("JPY").toString());
		// CHF is not found as a currency here, while JPY is.
		assertNull(SFXTools.getICurrency("CHF"));
		assertEquals(Period.ONE_HOUR, SFXTools.parsePeriod(Period.ONE_HOUR.toString()));
		assertNull(SFXTools.parsePeriod("3 Days"));
		assertTrue(SFXTools.isPeriodBasic(Period.DAILY));
	}

	@Test
	public void printsToTheConsoleAndTheLogFile() throws Exception {
		SFXTools tools = new SFXTools();
		// Without a console the message is dropped without error.
		tools.p("dropped");
		Platform.Context context = new Platform.Context();
		tools.console = context;
		String log = path("log.txt");
		SFXTools.pathfilename = log;
		SFXTools.doOutput = true;
		// firstWrite is private, so reflection sets it to make the logger act as on a fresh run.
		java.lang.reflect.Field firstWrite = SFXTools.class.getDeclaredField("firstWrite");
		firstWrite.setAccessible(true);
		try {
			firstWrite.set(null, true); // a new run, with no log file yet
			tools.p("to out");
			tools.pErr("to err");
			String written = SFXTools.readFile(log);
			// Each log line starts with a day-month-year stamp, a time and GMT before the message,
			// and the error message goes to the same file.
			assertTrue(written.matches("(?s)\\d\\d-\\d\\d-\\d{4} [0-9:.]+ GMT to out\\R.* GMT to err\\R"));
			firstWrite.set(null, true); // the next run deletes the old log first
			tools.p("again");
			SFXTools.pathfilename = folder.getRoot().getPath(); // a folder cannot be written
			SFXTools quiet = new SFXTools(); // no console, so no error stream
			quiet.p("lost");
			quiet.playSound(new File(log)); // not a sound: falls back to the beep
		} finally {
			// doOutput is static, so turning it off here keeps other tests from writing logs.
			SFXTools.doOutput = false;
		}
		// The context's out stream holds to out and again but not lost, which went to the instance
		// without a console.
		assertEquals("to out" + System.getProperty("line.separator") + "again", context.out.toString().trim());
		assertEquals("to err", context.err.toString().trim());
		// Only the message written after the second reset remains in the log.
		assertTrue(SFXTools.readFile(log).matches("(?s)\\S+ \\S+ GMT again\\R"));
	}

	@Test
	public void parsesSocketAddressesAndGivesRuntimeFacts() {
		// Surrounding spaces are trimmed and the text split at the colon into host and port.
		InetSocketAddress address = (InetSocketAddress) SFXTools.parseSocketAddress(" localhost:8080 ");
		assertEquals("localhost", address.getHostString());
		assertEquals(8080, address.getPort());
		// An empty host gives the wildcard address on the given port.
		assertTrue(((InetSocketAddress) SFXTools.parseSocketAddress(":9090")).getAddress().isAnyLocalAddress());
		try {
			SFXTools.parseSocketAddress("host:port");
			fail();
		} catch (IllegalArgumentException expected) {
			// A non-numeric port is rejected with a message naming the bad text.
			assertEquals("Illegal port number: port", expected.getMessage());
		}
		// Two calls give different ids, and the CPU usage is not null.
		assertFalse(SFXTools.getUUID().equals(SFXTools.getUUID()));
		assertTrue(SFXTools.getProcessCPUUsage() != null);
		long start = System.currentTimeMillis();
		// sleep must wait at least the given 50 ms.
		SFXTools.sleep(50);
		assertTrue(System.currentTimeMillis() - start >= 50);
	}
}
