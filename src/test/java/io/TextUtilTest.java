/*
 * Checks the static TextUtil helpers with JUnit: number formatting and padding, tokenizing,
 * reading tagged lines from a reader, parsing and printing the dates of several sources, trimming
 * and cleaning, tolerant number parsing, word lists and trading-day arithmetic. The tests share no
 * state, and stream input comes from the reader helper.
 */
package io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

import org.junit.Test;

public class TextUtilTest {

	static BufferedReader reader(String text) {
		return new BufferedReader(new StringReader(text));
	}

	@Test
	public void formatsNumbersWithADot() {
		// 2.5 becomes "3", so a half rounds up; format1 and format2 cut the decimals and write
		// them with a dot.
		assertEquals("3", TextUtil.format0(2.5));
		assertEquals("3.1", TextUtil.format1(3.14159));
		assertEquals("3.14", TextUtil.format2(3.14159));
		assertEquals("1.500", TextUtil.formatX(1.5, 3));
		// A short value is padded on the left; a longer one keeps its last 3 characters, unless
		// the last argument is true, which gives two fill characters and a caret.
		assertEquals("00042", TextUtil.leadingCharFillUp("42", '0', 5, false));
		assertEquals("345", TextUtil.leadingCharFillUp("12345", ' ', 3, false));
		assertEquals("  ^", TextUtil.leadingCharFillUp("12345", ' ', 3, true));
	}

	@Test
	public void tokenizesAtDelimitersQuotesAndEmptyFields() {
		assertEquals(Arrays.asList("a", "b"), TextUtil.tokenize("a,b", ','));
		// A trailing delimiter yields no empty field, while tokenizeLine2 below keeps the empty
		// field between two commas.
		assertEquals(Arrays.asList("abc"), TextUtil.tokenize("abc,", ','));
		// Without a delimiter argument, spaces split and quotes hold "b c" together as one token.
		assertEquals(Arrays.asList("a", "b c", "d"), TextUtil.tokenize("a \"b c\" d"));
		assertEquals(Arrays.asList("a", "", "b"), TextUtil.tokenizeLine2("a,,b", ','));
		assertEquals(Arrays.asList("x", "y z"), TextUtil.tokenizeLine("x;\"y z\"", ';'));
		assertEquals(Arrays.asList("y z", "x", "", "w"), TextUtil.tokenizeLine("\"y z\";x;;w", ';'));
		// The backslash is dropped and the next character kept as it is, so the result has the
		// letter n; a lone trailing backslash stays.
		assertEquals("anb", TextUtil.unbackslashify("a\\nb", null));
		assertEquals("xny\\", TextUtil.unbackslashify("x\\ny\\", null));
		assertEquals("a b ", TextUtil.toString(new Vector<String>(Arrays.asList("a", "b"))));
	}

	@Test
	public void readsStreamsAfterTagsAndBetweenThem() throws Exception {
		// Lines without the tag are skipped; from the others only the text after the tag is kept.
		assertEquals(Arrays.asList("1", "3"), TextUtil.readStream(reader("x=1\nnone\ny=3\n"), "="));
		// A tag with nothing after it takes the next line as its value, so "b:" yields "next".
		assertEquals(Arrays.asList("v", "next"), TextUtil.readStreamTEST(reader("a:v\nb:\nnext\n"), new String[] { ":" }));
		// Collection starts with the whole start-tag line and stops before the end-tag line, so
		// "zero" is left out.
		assertEquals(Arrays.asList("<t> one", "two"), TextUtil.readTaggedStream(reader("zero\n<t> one\ntwo\n</t>\n"), "<t>", "</t>"));
		Vector<String> texts = new Vector<String>();
		Vector<Calendar> dates = new Vector<Calendar>();
		// The dated line comes three filler lines after the news line, with 3 as the first
		// argument.
		TextUtil.readStreamWithDate(3, reader("news: up\nx\nx\nx\n\t12:30 17.12.26\n"), "news: ", texts, dates);
		assertEquals(Arrays.asList("up"), texts);
		assertEquals(17, dates.get(0).get(Calendar.DAY_OF_MONTH));
	}

	@Test
	public void parsesTheNamedSourcesDates() {
		// The two-digit year 26 reads as 2026 here, and 50 below reads as 1950.
		Calendar aktien = TextUtil.parseStringForCalendarFromAktienCheck("\t12:30 17.12.26");
		assertEquals(2026, aktien.get(Calendar.YEAR));
		assertEquals(Calendar.DECEMBER, aktien.get(Calendar.MONTH));
		assertEquals(12, aktien.get(Calendar.HOUR_OF_DAY));
		Calendar comdirect = TextUtil.parseStringForCalendarFromComdirect("01.02.50", "08:15");
		assertEquals(1950, comdirect.get(Calendar.YEAR));
		assertEquals(15, comdirect.get(Calendar.MINUTE));
		Calendar frankfurt = TextUtil.parseStringForCalendarFromBoersenspielFRA("17.12.2026", "12:30:45");
		assertEquals(2026, frankfurt.get(Calendar.YEAR));
		assertEquals(45, frankfurt.get(Calendar.SECOND));
		Calendar street = TextUtil.parseStringForCalendarFromTheStreet("12/17/26 09:05", false);
		assertEquals("12/17/26 09:05", TextUtil.getStringFromCalendarAsTheStreetFormat(street));
		Calendar yahoo = TextUtil.parseStringForCalendarFromYahoo("1999-12-31");
		assertEquals(1999, yahoo.get(Calendar.YEAR));
		assertEquals(31, yahoo.get(Calendar.DAY_OF_MONTH));
		Calendar prophet = TextUtil.parseStringForCalendarFromProphetFinance("Feb/14 news");
		assertEquals(Calendar.FEBRUARY, prophet.get(Calendar.MONTH));
		// Feb and Dec land in the same year, so the month does not shift it.
		assertEquals(prophet.get(Calendar.YEAR), TextUtil.parseStringForCalendarFromProphetFinance("Dec/14 news").get(Calendar.YEAR));
		// the date-only parsers give midnight, whatever the hour of the run
		assertEquals(0, yahoo.get(Calendar.HOUR_OF_DAY));
		assertEquals(0, prophet.get(Calendar.HOUR_OF_DAY));
		assertEquals(0, TextUtil.parseStringForCalendarFromTheStreet("12/17/26 09:05", true).get(Calendar.HOUR_OF_DAY));
		// Months are 0-based, and an unknown name also gives 0, the same as January.
		assertEquals(11, TextUtil.getMonth("Dec"));
		assertEquals(0, TextUtil.getMonth("unknown"));
	}

	@Test
	public void writesCalendarStrings() {
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		cal.clear();
		cal.set(2026, Calendar.MARCH, 5, 9, 7, 3);
		String db = TextUtil.getDBCalendarString(cal);
		// The hour is not zero-padded; the two getters read hour and minute back from this string.
		assertEquals("2026-03-05 9:07:03.000", db);
		assertEquals(9, TextUtil.getHourFromDBDate(db));
		assertEquals(7, TextUtil.getMinuteFromDBDate(db));
		// Argument 0 is the epoch, so each format shows 1 January 1970 at midnight GMT.
		assertEquals("01-01-1970 00:00:00.000 GMT", TextUtil.getGMTString(0));
		assertEquals("01-01-1970 00:00:00.000", TextUtil.getGMTStringNoGMTWord(0));
		assertEquals("01.01.1970 00:00:00", TextUtil.getGMTExcelString(0));
		assertEquals("01-01-1970 00:00:00 GMT", TextUtil.getGMTSecString(0));
		assertEquals("01-01-70", TextUtil.getShortGMTString(0));
		assertEquals("05.03", TextUtil.getSFXPainterCalendarString(cal));
		assertEquals("null", TextUtil.getGMTString((Calendar) null));
	}

	@Test
	public void trimsCleansFindsAndReplaces() {
		// Everything after the first separator is returned; with no separator the result is empty.
		assertEquals("b=c", TextUtil.trimQM("a=b=c", "="));
		assertEquals("", TextUtil.trimQM("abc", "="));
		assertEquals("hello", TextUtil.trimWordforDictionary("(Hello, World)"));
		assertEquals("foo inc", TextUtil.trimWordforCompany("Foo++Inc"));
		assertEquals("x ", TextUtil.deleteFrontWhiteSpace("  x "));
		assertEquals("", TextUtil.deleteFrontWhiteSpace("   "));
		assertEquals("EURUSD", TextUtil.cleanStringExceptLetters("EUR/USD 1"));
		assertEquals("EURUSD1", TextUtil.cleanStringExceptLettersAndNumbers("EUR/USD 1"));
		assertEquals("a\nb\n", TextUtil.killbrp("a<br>b"));
		assertEquals("ab", TextUtil.eraseParagraphSeparators("a\r\nb"));
		assertEquals("5", TextUtil.findInBetween("x=[5]", "[", "]"));
		assertNull(TextUtil.findInBetween("x=5", "[", "]"));
		// Matching runs left to right without overlap, so "aaa" gives "ba".
		assertEquals("ba", TextUtil.replace("aaa", "aa", "b"));
		// The count is the length of the result, not the number of copies.
		assertEquals("ababa", TextUtil.multiplyString("ab", 5));
		assertEquals("quoted", TextUtil.getValueInQuotationMarks("say \"quoted\" now"));
		assertEquals("John Smith", TextUtil.makeFirstCharUpperCase("jOHN smith"));
		assertEquals("1, 2, 3", TextUtil.intArray2String(new int[] { 1, 2, 3 }));
		assertEquals("a, c", TextUtil.getStringFromArray(new Object[] { "a", "", "c" }, 0, -1));
		assertEquals("1.5.", TextUtil.getNumberString("1,5 EUR."));
		StringBuffer text = new StringBuffer("the old way");
		TextUtil.replaceText(text, 4, "new");
		assertEquals("the new way", text.toString());
	}

	@Test
	public void parsesNumbersSafely() {
		// Failure gives -1, which cannot be told apart from a parsed -1.
		assertEquals(-1, TextUtil.parseInt("x"));
		assertEquals(12, TextUtil.parseInt("12"));
		assertEquals(-1L, TextUtil.parseLongInt(null));
		// One comma is a decimal point, a comma together with a dot fails with -1, and with the
		// flag true dots are thousands separators.
		assertEquals(3.5, TextUtil.parseDouble("3,5"), 0);
		assertEquals(-1, TextUtil.parseDouble("1,234.5"), 0);
		assertEquals(1234.56, TextUtil.parseDouble("1.234,56", true), 1e-9);
		assertTrue(TextUtil.isNumeric("1e3"));
		assertFalse(TextUtil.isNumeric("abc"));
	}

	@Test
	public void listsWordsAndPicksThemByIndex() {
		Vector<?> words = TextUtil.getWords("I don't know.");
		// Words are lowercased, "don't" splits into "do" and "not", and punctuation is dropped.
		assertEquals(Arrays.asList("i", "do", "not", "know"), words);
		assertTrue(TextUtil.isWordInVector("know", words));
		assertTrue(TextUtil.isWordInArray("b", new String[] { "a", "b" }));
		Vector<String> pool = new Vector<String>(Arrays.asList("a", "b", "c"));
		assertEquals(Arrays.asList("b", "a"), TextUtil.getQuantityFromArrayWGA(pool, new int[] { 4, 3, 1 }, true));
		assertEquals("know", TextUtil.getLowerCase("Know!"));
		TextFlowAnalizer flow = new TextFlowAnalizer("one two");
		while (!flow.DONE) flow.getNextWord();
		// Setting the position back to 0 clears DONE; words keep their trailing space.
		flow.setPos(0);
		assertFalse(flow.DONE);
		assertEquals("one ", flow.getNextWord());
	}

	@Test
	public void comparesTimeZonesAndFindsTheLastTradingDay() {
		assertEquals(60, TextUtil.getTimeDiff(TimeZone.getTimeZone("GMT+1"), TimeZone.getTimeZone("UTC")));
		Calendar sunday = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		sunday.clear();
		sunday.set(2026, Calendar.DECEMBER, 20, 10, 0);
		// Sunday 20 December 2026 moves back to Friday the 18th at hour 22.
		TextUtil.setTimeToLastTradingDay(sunday, 22);
		assertEquals(Calendar.FRIDAY, sunday.get(Calendar.DAY_OF_WEEK));
		assertEquals(22, sunday.get(Calendar.HOUR_OF_DAY));
		assertEquals(18, sunday.get(Calendar.DAY_OF_MONTH));
	}
}
