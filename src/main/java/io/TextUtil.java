package io;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

/**
 * this class provides handy text operations, not found in any other library
 * 
 * 
 */
public class TextUtil {

	public static final String format0 = "%.0f";
	public static final String format1 = "%.1f";
	public static final String format2 = "%.2f";

	public static String format0(double value) {
		// Locale.US keeps '.' as the decimal separator whatever the default locale is.
		return String.format(Locale.US, format0, value);
	}

	public static String format1(double value) {
		return String.format(Locale.US, format1, value);
	}

	public static String format2(double value) {
		return String.format(Locale.US, format2, value);
	} 

	public static String formatX(double value, int decimals) {
		// Example: (3.14159, 2) builds "%.2f" and gives "3.14".
		String formatX = "%."+decimals+"f";
		return String.format(Locale.US, formatX, value);
	}

	/**
	 * gets the string from a vector without breaks
	 * 
	 * @param myVector
	 *            the tokenized vector
	 * @return the string
	 */
	public static String toString(Vector myVector) {
		String text = new String();
		for (Enumeration e = myVector.elements(); e.hasMoreElements();) {
			// Each element must be a String and is followed by a space, including the last one.
			text = text.concat(((String) e.nextElement()) + " ");
		}
		return text;
	}

	/**
	 * gets the string from a vector with breaks
	 * 
	 * @param myVector
	 *            the tokenized vector
	 * @return the string
	 */
	public static String toStringWBreaks(Vector myVector) {
		String text = new String();
		for (Enumeration e = myVector.elements(); e.hasMoreElements();) {
			text = text.concat(((String) e.nextElement()) + "\n");
		}
		return text;
	}

	/**
	 * this method reads a opened bufferedreader stream and stores every
	 * information
	 * 
	 * @param reader
	 *            the stream
	 * @param delete
	 *            string where to start
	 * @return the vector containing the content
	 */
	public static Vector<String> readStream(BufferedReader reader, String delete) {
		Vector<String> texter = new Vector<String>();
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				line = TextUtil.trimQM(line, delete);
				if (line.equals("")) continue;
				texter.add(line);
			}
		} catch (Exception error) {
			System.err.println(error.toString());
		}
		return texter;
	}

	/**
	 * reads all lines of the stream, adds the trimmed lines to texter and a parsed
	 * date per line (depending on the type of source) to datesVector
	 * 
	 * @throws Exception
	 *             if no line has been added
	 */
	public static void readStreamWithDate(int typeOfSource, BufferedReader reader, String delete, Vector texter, Vector datesVector) throws Exception {
		String line;
		Vector text = new Vector(0, 10);
		// Sliding window over the processed lines: index 0 is the current line and index 4 is the
		// line four steps back. The first four lines leave null slots.
		String[] linesBefore = new String[] { null, null, null, null, null };
		int linesCount = 0;
		int countNewsStories = texter.size();
		String temp;
		System.out.print("-");
		boolean tag = false;
		try {
			while ((line = reader.readLine()) != null) {

				if (tag) {
					System.out.print("\b\\");
					tag = false;
				} else {
					System.out.print("\b-");
					tag = true;
				}
				// All lines are buffered first so that type 3 can look four lines ahead of the
				// current one.
				text.add(line);
			}
			for (int t = 0; t < text.size(); t++) {
				line = (String) text.get(t);
				line.trim();
				// temp is the text after the first occurrence of delete; lines without delete give
				// "" and are neither stored nor dated. The date line is cut after the first tab
				// instead, and a line without a tab enters the window as "".
				temp = TextUtil.trimQM(line, delete);
				line = TextUtil.trimQM(line, "\t");
				line = TextUtil.deleteFrontWhiteSpace(line);
				linesBefore[4] = linesBefore[3];
				linesBefore[3] = linesBefore[2];
				linesBefore[2] = linesBefore[1];
				linesBefore[1] = linesBefore[0];
				linesBefore[0] = line;
				if (!temp.equals("")) {
					// A date that cannot be parsed, e.g. when no line stands four steps back yet, is
					// added as null, so the remaining lines are still read.
					try {
						if (typeOfSource == 0) {
							datesVector.addElement(parseStringForCalendarFromProphetFinance(line));
						}
						if (typeOfSource == 1) {
							// Type 1 takes the date from the line four steps back, type 2 takes the
							// date from two lines back and the time from the previous line, and type 3
							// reads four lines ahead, adding null near the end so both vectors keep
							// the same length.
							datesVector.addElement(parseStringForCalendarFromTheStreet(linesBefore[4], true));
						}
						if (typeOfSource == 2) {
							datesVector.addElement(parseStringForCalendarFromComdirect(linesBefore[2], linesBefore[1]));
						}
						if (typeOfSource == 3) {
							if (t+4 < text.size()) {
								datesVector.addElement(parseStringForCalendarFromAktienCheck((String)text.get(t+4)));
							} else {
								datesVector.addElement(null);
							}
						}
					} catch (Exception e) {
						datesVector.addElement(null);
					}

					texter.addElement(temp);
				}
			}
		} catch (Exception error) {
			System.out.println(error.toString());
		}
		// Signals failure when this call added nothing to texter. Lines already in texter
		// beforehand do not count.
		if (countNewsStories == texter.size()) {
			throw new Exception();
		}
		System.out.print("\b");
	}

	/**
	 * Fixed layout hour 0-2, minute 3-5, day 6-8, month 9-11 and two-digit year 12-14, with one
	 * separator character between fields. Lines shorter than 14 characters throw before the try
	 * block.
	 */
	public static Calendar parseStringForCalendarFromAktienCheck(String line) {
		line.trim();
		line = TextUtil.trimQM(line, "\t");
		line = TextUtil.deleteFrontWhiteSpace(line);
		Calendar cal = Calendar.getInstance();
		// HOUR is cleared and HOUR_OF_DAY is set later. Seconds and milliseconds are cleared so
		// they do not carry the current time.
		cal.clear(Calendar.HOUR);
		cal.clear(Calendar.MINUTE);
		cal.clear(Calendar.SECOND);
		cal.clear(Calendar.MILLISECOND);
		String hour = line.substring(0, 2);
		String minute = line.substring(3, 5);
		String day = line.substring(6, 8);
		String month = line.substring(9, 11);
		String year = line.substring(12, 14);
		int dayInt = 1;
		int monthInt = 1;
		int yearInt = 1;
		int hourInt = 1;
		int minuteInt = 1;
		// Fields are parsed in order; after a failure, that field and all later fields keep the
		// fallback of 1.
		try {
			dayInt = Integer.parseInt(day);
			monthInt = Integer.parseInt(month);
			yearInt = Integer.parseInt(year);
			hourInt = Integer.parseInt(hour);
			minuteInt = Integer.parseInt(minute);
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		cal.set(Calendar.DAY_OF_MONTH, dayInt);
		cal.set(Calendar.MONTH, monthInt - 1);
		// Two-digit year pivot: 49 gives 2049 and 50 gives 1950.
		if (yearInt < 50) {
			yearInt += 2000;
		} else {
			yearInt += 1900;
		}
		cal.set(Calendar.YEAR, yearInt);
		cal.set(Calendar.HOUR_OF_DAY, hourInt);
		cal.set(Calendar.MINUTE, minuteInt);
		return cal;
	}

	public static Calendar parseStringForCalendarFromComdirect(String dateLine, String timeLine) {
		Calendar cal = Calendar.getInstance();
		cal.clear(Calendar.HOUR);
		cal.clear(Calendar.MINUTE);
		cal.clear(Calendar.SECOND);
		cal.clear(Calendar.MILLISECOND);
		// The date line holds day, month and a two-digit year at 0-2, 3-5 and 6-8. The time line
		// holds hour and minute at 0-2 and 3-5.
		String day = dateLine.substring(0, 2);
		String month = dateLine.substring(3, 5);
		String year = dateLine.substring(6, 8);
		String hour = timeLine.substring(0,2);
		String minute = timeLine.substring(3,5);
		int dayInt = 1;
		int monthInt = 1;
		int yearInt = 1;
		int hourInt = 1;
		int minuteInt = 1;
		try {
			dayInt = Integer.parseInt(day);
			monthInt = Integer.parseInt(month);
			yearInt = Integer.parseInt(year);
			hourInt = Integer.parseInt(hour);
			minuteInt = Integer.parseInt(minute);
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		cal.set(Calendar.DAY_OF_MONTH, dayInt);
		// careful, in calendar january start with zero ...
		cal.set(Calendar.MONTH, monthInt - 1);
		if (yearInt < 50) {
			yearInt += 2000;
		} else {
			yearInt += 1900;
		}
		cal.set(Calendar.YEAR, yearInt);
		cal.set(Calendar.HOUR_OF_DAY, hourInt);
		cal.set(Calendar.MINUTE, minuteInt);
		return cal;
	}

	public static Calendar parseStringForCalendarFromBoersenspielFRA(String dateLine, String timeLine) {
		Calendar cal = Calendar.getInstance();
		cal.clear(Calendar.HOUR);
		cal.clear(Calendar.MINUTE);
		cal.clear(Calendar.SECOND);
		cal.clear(Calendar.MILLISECOND);
		String day = dateLine.substring(0, 2);
		String month = dateLine.substring(3, 5);
		// The four-digit year at 6-10 passes the pivot unchanged; only values below 100 are
		// shifted.
		String year = dateLine.substring(6, 10);
		String hour = timeLine.substring(0,2);
		String minute = timeLine.substring(3,5);
		String second = timeLine.substring(6,8);
		int dayInt = 1;
		int monthInt = 1;
		int yearInt = 1;
		int hourInt = 1;
		int minuteInt = 1;
		int secondInt = 1;
		try {
			dayInt = Integer.parseInt(day);
			monthInt = Integer.parseInt(month);
			yearInt = Integer.parseInt(year);
			hourInt = Integer.parseInt(hour);
			minuteInt = Integer.parseInt(minute);
			secondInt = Integer.parseInt(second);
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		cal.set(Calendar.DAY_OF_MONTH, dayInt);
		// careful, in calendar january start with zero ...
		cal.set(Calendar.MONTH, monthInt - 1);
		if (yearInt < 50) {
			yearInt += 2000;
		}
		if (yearInt >= 50 && yearInt < 100) {
			yearInt += 1900;
		}
		cal.set(Calendar.YEAR, yearInt);
		cal.set(Calendar.HOUR_OF_DAY, hourInt);
		cal.set(Calendar.MINUTE, minuteInt);
		cal.set(Calendar.SECOND, secondInt);
		return cal;
	}
	
	
	public static Calendar parseStringForCalendarFromTheStreet(String line, boolean dayPrecisionOnly) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.clear(Calendar.MINUTE);
		cal.clear(Calendar.SECOND);
		cal.clear(Calendar.MILLISECOND);
		// Month comes first here: month 0-2, day 3-5, year 6-8, hour 9-11, minute 12-14.
		String month = line.substring(0, 2);
		String day = line.substring(3, 5);
		String year = line.substring(6, 8);
		String hour = line.substring(9,11);
		String minute = line.substring(12,14);
		int dayInt = 1;
		int monthInt = 1;
		int yearInt = 1;
		int hourInt = 1;
		int minuteInt = 1;
		try {
			dayInt = Integer.parseInt(day);
			monthInt = Integer.parseInt(month);
			yearInt = Integer.parseInt(year);
			hourInt = Integer.parseInt(hour);
			minuteInt = Integer.parseInt(minute);
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		cal.set(Calendar.DAY_OF_MONTH, dayInt);
		// careful, in calendar january start with zero ...
		cal.set(Calendar.MONTH, monthInt - 1);
		if (yearInt < 50) {
			yearInt += 2000;
		} else {
			yearInt += 1900;
		}
		cal.set(Calendar.YEAR, yearInt);
		// With dayPrecisionOnly the hour and minute from the line are not applied.
		if (!dayPrecisionOnly) {
			cal.set(Calendar.HOUR_OF_DAY, hourInt);
			cal.set(Calendar.MINUTE, minuteInt);
		}
		return cal;
	}

	/**
	 * Writes the layout read by parseStringForCalendarFromTheStreet, "MM/DD/YY HH:MM". The year
	 * must have four digits; 1998 gives "98".
	 */
	public static String getStringFromCalendarAsTheStreetFormat(Calendar cal) {
		String year = Integer.toString(cal.get(Calendar.YEAR));
		year = year.substring(2);
		String month = Integer.toString(cal.get(Calendar.MONTH) + 1);
		if (month.length() == 1) {
			month = "0" + month;
		}
		String day = Integer.toString(cal.get(Calendar.DAY_OF_MONTH));
		if (day.length() == 1) {
			day = "0" + day;
		}
		String hour = Integer.toString(cal.get(Calendar.HOUR_OF_DAY));
		if (hour.length() == 1) {
			hour = "0" + hour;
		}
		String minute = Integer.toString(cal.get(Calendar.MINUTE));
		if (minute.length() == 1) {
			minute = "0" + minute;
		}
		String result = month + "/" + day + "/" + year + " " + hour + ":" + minute ;
		return result;
	}


	public static Calendar parseStringForCalendarFromProphetFinance(String line) {
		Calendar cal = Calendar.getInstance();
		Calendar now = Calendar.getInstance();
		now.set(Calendar.YEAR, 2007);
		now.set(Calendar.MONTH, 3);
		now.set(Calendar.DAY_OF_MONTH, 15);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.clear(Calendar.MINUTE);
		cal.clear(Calendar.SECOND);
		cal.clear(Calendar.MILLISECOND);

		// careful, in calendar january start with zero ...
		int month = getMonth(line);
		// for the months january to march decide whether they belong to the
		// reference year or to the year before; later months take the reference year
		if (month <= 2) {
			if (month <= now.get(Calendar.MONTH)) {
				cal.set(Calendar.YEAR,now.get(Calendar.YEAR));
			} else {
				cal.set(Calendar.YEAR,now.get(Calendar.YEAR) -1);
			}
		} else {
			cal.set(Calendar.YEAR, now.get(Calendar.YEAR));
		}
		cal.set(Calendar.MONTH, month);

		// The day is the two characters after the first '/', read only when '/' sits before index
		// 13. Without a '/' pos is -1, the first two characters are tried, and a failed parse sets
		// day 1.
		int pos = line.indexOf("/");
		if(pos < 13) {
			String day = line.substring(pos + 1, pos + 3);
			int dayInt = 1;
			try {
				dayInt = Integer.parseInt(day);
			} catch (Exception e) {
				System.out.println(e.toString());
			}
			cal.set(Calendar.DAY_OF_MONTH, dayInt);
		}
		return cal;
	}

	/**
	 * Expects "year-month-day", e.g. "1999-12-31" gives YEAR 1999, MONTH 11, day 31. Missing or
	 * unparsable parts keep the fixed reference date set first. The parse stops at the first
	 * failure, so later fields stay untouched.
	 */
	public static Calendar parseStringForCalendarFromYahoo(String line) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, 2007);
		cal.set(Calendar.MONTH, 3);
		cal.set(Calendar.DAY_OF_MONTH, 15);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.clear(Calendar.MINUTE);
		cal.clear(Calendar.SECOND);
		cal.clear(Calendar.MILLISECOND);
		String day = "";
		String month = "";
		String year = "";

		int pos = line.indexOf("-");
		if (pos > -1) {
			year = line.substring(0, pos);
			month = line.substring(pos + 1);
		}
		pos = month.indexOf("-");
		if (pos > -1) {
			day = month.substring(pos + 1);
			month = month.substring(0, pos);
		}
		try {
			// careful, in calendar january start with zero ...
			cal.set(Calendar.MONTH, Integer.parseInt(month) - 1);
			cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day));
			cal.set(Calendar.YEAR, Integer.parseInt(year));
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		return cal;
	}

	/**
	 * Case-sensitive prefix test. An unknown prefix returns 0, the same as January.
	 */
	public static int getMonth(String line) {
		if (line.startsWith("Jan")) {
			return 0;
		} else if (line.startsWith("Feb")) {
			return 1;
		} else if (line.startsWith("Mar")) {
			return 2;
		} else if (line.startsWith("Apr")) {
			return 3;
		} else if (line.startsWith("May")) {
			return 4;
		} else if (line.startsWith("Jun")) {
			return 5;
		} else if (line.startsWith("Jul")) {
			return 6;
		} else if (line.startsWith("Aug")) {
			return 7;
		} else if (line.startsWith("Sep")) {
			return 8;
		} else if (line.startsWith("Oct")) {
			return 9;
		} else if (line.startsWith("Nov")) {
			return 10;
		} else if (line.startsWith("De")) {
			return 11;
		} else {
			return 0;
		}
	}
	
	/**
	 * this method reads (from an opened stream) and returns a vector of tokens
	 * between two tags
	 * 
	 * @param reader
	 *            the stream to read from
	 * @param tagStart
	 *            the beginning tag
	 * @param tagStop
	 *            the stop tag
	 * @return the token vector
	 */
	public static Vector readTaggedStream(BufferedReader reader, String tagStart, String tagStop) {
		Vector texter = new Vector(20, 5);
		String line;
		boolean mark = false;
		boolean foundTag = false;

		System.out.print("-");
		// check every 100ms, up to 10 seconds
		try {
			// Waits up to 100 polls of 100 ms for the reader to become ready, then returns an
			// empty vector.
			for (int t = 0; t < 100; t++) {
				if (reader.ready()) {
					break;
				}
				try {
					Thread.sleep(100);
				} catch (Exception e) {
					System.out.println(e.toString());
				}
				if (t == 99) {
					return texter;
				}
			}
			while ((line = reader.readLine()) != null) {
				if (mark) {
					System.out.print("\b\\");
					mark = false;
				} else {
					System.out.print("\b-");
					mark = true;
				}
				line.trim();
				// A line holding tagStart is kept; a line holding tagStop is not, and neither is a
				// line holding both.
				if (line.indexOf(tagStart) != -1) foundTag = true;
				if (line.indexOf(tagStop) != -1) foundTag = false;
				if (foundTag) texter.addElement(line);
			}
		} catch (Exception error) {
			System.out.println(error.toString());
		}
		System.out.print("\b");

		return texter;
	}

	/**
	 * counts the spaces at the beginning of a String
	 * 
	 * @param text
	 *            the text to check
	 * @return the number of spaces, 0 if error
	 */
	public static int countSpaces(String text) {
		if (text == null || text.length() == 0) return 0;
		char[] ana = text.toCharArray();
		int result = 0;
		for (int t = 0; t < ana.length; t++) {
			if (Character.isWhitespace(ana[t])) {
				result++;
			} else {
				break;
			}
		}
		return result;
	}

	/**
	 * this method reads a opened bufferedreader stream and stores every
	 * information, that means one tag can have more than one stop tag!
	 * 
	 * @param reader
	 *            the stream
	 * @param del
	 *            the tags to delete / to start the reading
	 * @return the vector containing the content
	 */
	public static Vector readStream(BufferedReader reader, String[] del) {
		Vector texter = new Vector(20, 5);
		String line;
		String temp = new String();
		boolean tag = false;
		System.out.print("-");
		try {
			while ((line = reader.readLine()) != null) {
				if (tag) {
					System.out.print("\b\\");
					tag = false;
				} else {
					System.out.print("\b-");
					tag = true;
				}
				line.trim();
				// continue if one of them is ok!
				for (int i = 0; i < del.length; i++) {
					temp = trimQM(line, del[i]);
					if (!temp.equals("")) break;
				}
				if (!temp.equals("")) {
					texter.addElement(temp);
				}
			}
		} catch (Exception error) {
			System.out.println(error.toString());
		}
		System.out.print("\b");
		return texter;
	}

	
	public static Vector readStreamTEST(BufferedReader reader, String[] del) {
		Vector texter = new Vector(20, 5);
		String line;
		String temp = new String();
		boolean tag = false;
		int pos = 0;
		System.out.print("-");
		try {
			while ((line = reader.readLine()) != null) {
				if (tag) {
					System.out.print("\b\\");
					tag = false;
				} else {
					System.out.print("\b-");
					tag = true;
				}
				line.trim();
				// continue if one of them is ok!
				int i;
				for (i = 0; i < del.length; i++) {
					pos = line.indexOf(del[i]);
					if (pos == -1) continue;
					// anything after the tag?
					if (pos + del[i].length() != line.length()) {
						temp = line.substring(pos + del[i].length());
					} else {
						// nothing after the tag where to store the value, so
						// take the next line as value
						temp = reader.readLine();
						if (temp == null) continue;
					}
					break;
				}
				// i equals del.length only when no delimiter matched, and then nothing is added.
				if (i != del.length) {
					texter.addElement(temp);
				}
			}
		} catch (Exception error) {
			System.out.println(error.toString());
		}
		System.out.print("\b");
		return texter;
	}

	/**
	 * this method deletes a given string before another string
	 * 
	 * @param str
	 *            the given string
	 * @param delete
	 *            the string before to trim
	 * @return the result
	 */
	public static String trimQM(String str, String delete) {
		// Returns the text after the first occurrence of delete, or "" when it is absent. Example:
		// ("a=b=c", "=") gives "b=c". An empty delete returns str whole.
		String temp = str;
		int pos = temp.indexOf(delete);
		if (pos != -1) {
			temp = temp.substring(pos + delete.length());
		} else {
			temp = "";
		}
		return temp;
	}

	/**
	 * this method trims words: the result is lowercased and keeps letters, digits,
	 * dashes, apostrophes and single whitespaces before a letter or digit, up to
	 * the first other character
	 * 
	 * @param text
	 *            the input word
	 * @return the trimmed word
	 */
	public static String trimWordforDictionary(String text) {
		char[] c = text.toCharArray();
		char[] trimText = new char[c.length];
		int n = 0;
		boolean digit = false;
		int t;
		for (t = 0; t < c.length; t++) {
			// put characters to lowercase
			if (Character.isUpperCase(c[t])) c[t] = Character.toLowerCase(c[t]);
			// digit means at least one character has been kept. Rejected characters before that
			// are skipped, and the first rejected character after it ends the word. Whitespace is
			// kept only when a letter or digit follows. Examples: "(Hello, World)" gives "hello";
			// "New York!" gives "new york".
			if (Character.isLetterOrDigit(c[t]) || c[t] == '-' || c[t] == '\'' || (Character.isWhitespace(c[t]) && t + 1 < c.length && Character.isLetterOrDigit(c[t + 1]))) {
				trimText[n] = c[t];
				digit = true;
				n++;
			} else {
				if (digit == true) {
						break;
				}
			}

		}
		if (n == 0) return "";
		String trimResult = new String(trimText, 0, n);
		return trimResult;
	}

	/**
	 * this method trims words: letters, digits and the listed special characters are kept,
	 * every run of other characters is replaced by a single space
	 * 
	 * @param text
	 *            the input word
	 * @return the trimmed word
	 */
	public static String trimWordforCompany(String text) {
		final char[] specialC = {'.','\ufffd','$','&',';','\'','"','#','(',')','%','-','/','\\','`','\ufffd','<','>','\ufffd','\ufffd','^','=','*','?','[',']','{','}','\ufffd','@'}; // TODO: check which are used and which not and also add +,</ as special characters etc.
		char[] c = text.toLowerCase().toCharArray(); // call toLowerCase to put all characters in lowercase
		char[] trimText = new char[c.length];
		boolean spaceInserted = false;
		int n = 0;
		boolean digit = false;
		int t;
		for (t = 0; t < c.length; t++) {
			int p = 0;
			for (; p < specialC.length; p++) {
				// if a current character is either a character or digit, dash - or a special character then copy it to result string
				if (Character.isLetterOrDigit(c[t]) || c[t] == '-' || c[t] == specialC[p]) {
					trimText[n] = c[t];
					n++;
					spaceInserted = false;
					break;
				}
			}
			// if not, replace them with a space by copying a space to the result string
			if (p==specialC.length) {
				// A run of other characters becomes one space. A trailing space is dropped, a
				// leading one is kept. Example: "Foo++Inc" gives "foo inc".
				if (!spaceInserted) { // if we just inserted a space continue and don't insert a space again
					spaceInserted = true;
					trimText[n] = ' ';
					n++;
				}
			}
		}
		if (n > 0 && trimText[n-1] == ' ') n--;
		if (n == 0) return "";
		String trimResult = new String(trimText, 0, n);
		return trimResult;
	}

	/**
	 * deléte front whitespaces
	 * 
	 * @param text
	 *            the text to delete them front whitespaces
	 * @return the trimmed text
	 */
	public static String deleteFrontWhiteSpace(String text) {
		String line = text;
		line.trim();
		if (line != "" && line != null) {
			int t = 0;
			// The scan runs to the end, so an all-whitespace string gives "".
			for (; t < text.length(); t++) {
				if (!Character.isWhitespace(text.charAt(t))) {
					break;
				}
			}
			line = line.substring(t);
		} else {
			line = "";
		}
		return line;
	}

	/**
	 * tokenizes a given string using the given delimiter
	 * 
	 * @param arg
	 *            the given string
	 * @param delimiter
	 *            the delimiter
	 * @return vector containing the tuens
	 */
	public static Vector tokenize(String arg, char delimiter) {
		int start = 0;
		String temp = "";
		Vector result = new Vector();
		int pos;
		if (arg.length() == 0) return result;
		char[] array = arg.toCharArray();
		pos = 0;
		try {
			for (;;) {
				start = 0;
				// The loop only ends on ArrayIndexOutOfBoundsException when pos runs off the
				// array. start is reset to 0 at the top of each pass, so if the exception comes
				// while skipping trailing delimiters after a token was stored, nothing more is
				// added. Example with ',': "a,b" gives "a","b"; "abc," gives only "abc".
				while (array[pos] == delimiter) {
					pos++;
				}
				start = pos;
				while (array[pos] != delimiter) {
					pos++;
				}
				temp = String.valueOf(array, start, pos - start).trim();
				temp = trimWordforDictionary(temp);
				result.addElement(temp);
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			if (start != 0 || temp.equals("")) {
				temp = arg.substring(start).trim();
				temp = trimWordforDictionary(temp);
				result.addElement(temp);
			}
		}
		return result;
	}

	/**
	 * tokenizes at whitespaces, but ignoring whitespaces which are in quotation marks
	 * 
	 * @param arg
	 *            the given string
	 * @return vector containing the tuens
	 */
	public static Vector tokenize(String arg) {
		int pos = 0, oldPos = 0;
		Vector result = new Vector();
		String token = "";
		String str = arg.trim();
		try {
			while (true) {
				oldPos = -1;
				// Ends by StringIndexOutOfBoundsException from charAt past the end. oldPos of -1
				// means no token is pending, so the catch adds nothing. Example: a "b c" d gives
				// [a, b c, d]. Inside quotes a backslash skips the following character, so \" does
				// not close the token.
				while (Character.isWhitespace(str.charAt(pos))) {
					pos++;
				}
				if (str.charAt(pos) == '"') {
					oldPos = pos;
					pos++;
					while (pos < str.length()) {
						if (str.charAt(pos) == '\\') {
							pos++;
							pos++;
						}
						if (str.charAt(pos) == '"') break;
						pos++;
					}
					token = str.substring(oldPos + 1, pos);
					pos++;
				} else {
					// remember old position
					oldPos = pos;
					// go as long as no whitespace
					do {
						pos++;
					} while (pos < str.length() && !Character.isWhitespace(str.charAt(pos)));
					token = str.substring(oldPos, pos);
				}
				// then unbackslashify it and store it
				result.addElement(unbackslashify(token, null));
			}
		} catch (Exception e) {
			if (oldPos != -1) {
				token = str.substring(oldPos);
				result.addElement(unbackslashify(token, null));
			}
		}
		return result;
	}

	public static Vector tokenizeLine2(String arg, char del) {
		int pos = 0, oldPos = 0;
		Vector result = new Vector();
		String token = "";
		String str = arg.trim();
		try {
			while (true) {   
				oldPos = -1;

				// Adjacent delimiters give an empty field: "a,,b" with ',' gives "a", "", "b".
				// After a quoted field, pos jumps 2 to skip the closing quote and the delimiter
				// after it.
				while (Character.isWhitespace(str.charAt(pos))) {
					pos++;
				}
				// quoted string -> find next "
				if (str.charAt(pos) == '"') {
					oldPos = pos;
					pos++;
					while (pos < str.length()) {
						if (str.charAt(pos) == '\\') {
							pos++;
						}
						if (str.charAt(pos) == '"') {
							break;
						}
						if (pos < str.length()) {
							pos++;
						}
					}
					token = str.substring(oldPos + 1, pos);
					pos += 2;

				} else {
					// remember old position
					oldPos = pos;


					// go as long as no delimiter
					while ((pos < str.length()) && (str.charAt(pos) != del)) {
						pos++;
					}
					token = str.substring(oldPos, pos);
					if (pos<str.length()-1) {
						pos++;
					}
					if (str.charAt(pos)==del) {
						result.addElement(unbackslashify(token, null));
						oldPos = -1;
						token="";
						result.addElement(token);
						pos++;
						continue;
					}
				}
				// then unbackslashify it and store it
				result.addElement(unbackslashify(token, null));
				oldPos = -1;
			}
		} catch (Exception e) {
			if (oldPos != -1) {
				token = str.substring(oldPos);
				result.addElement(unbackslashify(token, null));
			}
		}
		return result;
	}


	public static Vector tokenizeLine(String arg, char del) {
		int pos = 0, oldPos = 0;
		Vector result = new Vector();
		String token = "";
		String str = arg.trim();
		try {
			while (true) {   
				oldPos = -1;

				while (Character.isWhitespace(str.charAt(pos))) {
					pos++;
				}
				// quoted string -> find next "
				if (str.charAt(pos) == '"') {
					oldPos = pos;
					pos++;
					while (pos < str.length()) {
						if (str.charAt(pos) == '\\') {
							pos++;
							pos++;
						}
						if (str.charAt(pos) == '"') {
							break;
						} else {
							pos++;
						}
					}
					token = str.substring(oldPos + 1, pos);
					// skip the closing " and the delimiter after it
					pos += 2;
				} else {
					// remember old position
					oldPos = pos;

					// go as long as no delimiter; a delimiter right here gives an empty token
					while (pos < str.length()) {
						if (str.charAt(pos) == del) {
							break;
						}
						pos++;
					}
					token = str.substring(oldPos, pos);
					pos++;
				}
				// then unbackslashify it and store it
				result.addElement(unbackslashify(token, null));
			}
		} catch (Exception e) {
			if (oldPos != -1) {
				token = str.substring(oldPos);
				result.addElement(unbackslashify(token, null));
			}
		}
		return result;
	}


	/**
	 * Fills up the input string to the specified length with the specified character (doesn't destroy it if its too long)
	 * 
	 * @param input
	 *            the string to fill up
	 * @param padChar
	 *            the character to use
	 * @param length
	 *            the requested length
	 * @param overFlowCheck
	 *            if true check for too long strings
	 * @return the string with the requested length or an overflowlength
	 */
	public static String leadingCharFillUp(String input, char padChar, int length, boolean overFlowCheck) {
		StringBuffer processedStringBuffer = new StringBuffer();
		int inputLength = input.length();
		char[] resultChars = new char[length];

		// With overFlowCheck, input that is too long becomes length-1 spaces plus "^", e.g. length
		// 4 gives "   ^". Without it only the last length characters are kept: ("12345", ' ', 3,
		// false) gives "345". Padding example: ("42", '0', 5, false) gives "00042".
		if (overFlowCheck && inputLength > length) {
			for (int i = 1; i < length; i++) {
				processedStringBuffer.append(" ");
			}
			return processedStringBuffer.toString() + "^";
		} 
		for (int i = 1; i <= length - inputLength; i++) {
			processedStringBuffer.append(padChar);
		}
		processedStringBuffer.append(input);
		processedStringBuffer.getChars(processedStringBuffer.length() - length, processedStringBuffer.length(), resultChars, 0);
		return new String(resultChars);
	}

	/**
	 * <P>
	 * Unconditionally turns all <I>\c</I> sequences in <I>arg</I> into
	 * <I>c</I>. If <I>substitute</I> is not <I>null</I>, it is used as a
	 * Hashtable that maps Characters to Strings to specify substitutions
	 * rather than replacing <I>\c</I> by <I>c</I> for all characters.
	 * </P>
	 * 
	 * @param arg
	 *            the given argument to replace
	 * @param substitute
	 *            replacement sequences
	 * @return the new String with backslash sequences interpreted
	 */
	public static String unbackslashify(String arg, Hashtable substitute) {
		int pos, oldPos = 0;
		String subst;
		StringBuffer result = new StringBuffer();
		try {
			pos = 0;
			while (true) {
				oldPos = pos;
				// Each backslash and the character after it become that character, or its mapped
				// String when substitute holds a Character key for it. Example: "a\nb" gives "anb"
				// with a null map. A lone backslash at the very end is copied unchanged.
				if ((pos = arg.indexOf('\\', oldPos)) != -1) {
					result.append(arg.substring(oldPos, pos));
					if (pos + 1 < arg.length()) {
						if (substitute != null) {
							subst = (String) substitute.get(new Character(arg.charAt(pos + 1)));
							if (subst == null) subst = String.valueOf(arg.charAt(pos + 1));
						} else {
							subst = String.valueOf(arg.charAt(pos + 1));
						}

						result.append(subst);
						pos = pos + 2;
					} else {
						result.append(arg.substring(pos));
						break;
					}
				} else {
					result.append(arg.substring(oldPos));
					break;
				}
			}
		} catch (Exception e) {
		}
		return result.toString();
	}

	/**
	 * searches all found "search" in "source" and replace them with "replace".
	 * 
	 * @param source
	 *            the given source
	 * @param search
	 *            the string to search for
	 * @param replace
	 *            the string to replace with
	 * @return the result string
	 */
	public static String replace(String source, String search, String replace) {
		int pos, oldPos = 0;
		StringBuffer result = new StringBuffer();
		// search must be non-empty: with "" indexOf keeps returning oldPos and the loop never
		// advances. Matches are replaced left to right without overlap: ("aaa", "aa", "b") gives
		// "ba".
		while ((pos = source.indexOf(search, oldPos)) != -1) {
			result.append(source.substring(oldPos, pos));
			result.append(replace);
			oldPos = pos + search.length();
		}
		result.append(source.substring(oldPos));

		return result.toString();
	}

	/**
	 * multiply a string given an pre defined length
	 * 
	 * @param string
	 *            the string to repeat
	 * @param length
	 *            the length of the target string
	 * @return the result string (= length)
	 */
	public static String multiplyString(String string, int length) 
	{
		if (string.length() == 0) 
		{
			throw new IllegalArgumentException("String length is 0");
		}

		StringBuffer result = new StringBuffer(string);
		while (result.length() < length) 
		{
			// The buffer doubles on each pass and is then cut to length. Example: ("ab", 5) gives
			// "ababa".
			result.append(result.toString());
		} 

		return result.toString().substring(0, length);
	}

	/**
	 * returns all words of a textString
	 * 
	 * @param wordString
	 *            the String to get the words from
	 * @return vector of all words in this String
	 */
	public static Vector getWords(String wordString) {
		Vector words = new Vector();
		if (wordString == null) return words;
		if (wordString.length() < 2) return words;
		TextFlowAnalizer tfa = new TextFlowAnalizer(wordString);
		String temp = new String();
		while (tfa.DONE == false) {
			temp = tfa.getNextWord();
			// A word ending in "n't " loses those four characters and is followed by "not": "don't
			// " gives "do", "not".
			if (temp.endsWith("n't ")) {
				temp = temp.substring(0, temp.length() - 4);
				temp = TextUtil.trimWordforDictionary(temp);
				if (!temp.equals("") && !temp.equals(" ")) {
					words.add(temp);
				}
				words.add("not");
			} else {
				temp = TextUtil.trimWordforDictionary(temp);
				if (!temp.equals("") && !temp.equals(" ")) {
					words.add(temp);
				}
			}
		}
		return words;
	}

	/**
	 * checks the given character for paragraph or line breaks etc.
	 * 
	 * @param ch
	 *            the given character
	 * @return wether it's a parpagraph separation character
	 */
	public static boolean checkParagraph(char ch) {
		char test = (char) 14;// shift out, line feed, carriage return, form feed
		if (ch == test || ch == '\n' || ch == '\r' || ch == '\f') {
			return true;
		}
		return false;
	}

	/**
	 * 
	 * 
	 * The method erases all paragraph characters in a given text
	 * 
	 * 
	 * @param text
	 *            the given text
	 * @return the erased text
	 */
	public static String eraseParagraphSeparators(String text) {
		StringBuffer result = new StringBuffer();
		for (int t = 0; t < text.length(); t++) {
			if (!checkParagraph(text.charAt(t))) {
				result.append(text.charAt(t));
			}
		}
		return result.toString();
	}

	/**
	 * try to parse and recognize the form of date string and return back a date format
	 * 
	 * @param myString
	 *            the string to search for a date string
	 * @param lenient
	 *            wether the date format should be lenient or not
	 * @return the date
	 */
	public static Date searchDate(String myString, boolean lenient) {
		// check against the short, medium, long and full date format
		Locale currentLocale;
		currentLocale = new Locale("za", "ZA");

		// The styles are tried in this order; the first successful parse is returned. null means
		// no style matched.
		DateFormat df1 = DateFormat.getDateInstance(DateFormat.SHORT, currentLocale);
		DateFormat df2 = DateFormat.getDateInstance(DateFormat.MEDIUM, currentLocale);
		DateFormat df3 = DateFormat.getDateInstance(DateFormat.LONG, currentLocale);
		DateFormat df4 = DateFormat.getDateInstance(DateFormat.FULL, currentLocale);

		df1.setLenient(lenient);
		df2.setLenient(lenient);
		df3.setLenient(lenient);
		df4.setLenient(lenient);
		Date result = null;
		if (myString != "" && myString != null) {

			boolean successful = false;
			try {
				result = df1.parse(myString);
				successful = true;
			} catch (Exception error) {

			}

			if (successful) return result;
			try {
				result = df2.parse(myString);
				successful = true;
			} catch (Exception error) {
			}

			if (successful) return result;
			try {
				result = df3.parse(myString);
				successful = true;
			} catch (Exception error) {
			}

			if (successful) return result;
			try {
				result = df4.parse(myString);
				successful = true;
			} catch (Exception error) {
			}

			return result;
		} else {
			return result;
		}
	}

	/**
	 * finds a word in a vector
	 * 
	 * @param word
	 * @param vec
	 * @return
	 */
	public static boolean isWordInVector(String word, Vector vec) {
		for (int f=0; f<vec.size(); f++) {
			String search = (String) vec.get(f);
			if (search.equals(word)) return true;
		}
		return false;
	}

	/**
	 * finds a word in an array
	 * 
	 * @param word
	 * @param arr
	 * @return
	 */
	public static boolean isWordInArray(String word, String[] arr) {
		for (int f=0; f<arr.length; f++) {
			if (arr[f].equals(word)) return true;
		}
		return false;
	}

	/**
	 * returns a vector, GA means GeneticAlgorithm, vecs are big!
	 * 
	 * @param vec
	 * @param array
	 * @param GA
	 * @return
	 */
	public static Vector getQuantityFromArrayWGA(Vector vec, int[] array, boolean GA) {
		if (vec.size() == 0) System.err.println("getQuantityFromArrayWGA: Vec is empty!");
		Vector result = new Vector(array.length);
		if (array.length == 0) return result;
		int work;
		for (int f=0; f<array.length; f++) {
			work = array[f];
			if (GA) {
				// with more than 99 entries two array values form one index
				if (99 < vec.size() && f+1 < array.length) {
					work = array[f]*100 + array[f+1];
					f++;
				}
				if (work>=vec.size()) work = MiscUtil.modulo(work,vec.size());
			}
			// Duplicates are skipped, so the result keeps the order of first appearance and can be
			// shorter than the array.
			if (!result.contains(vec.get(work))) {
				result.add(vec.get(work));
			}
		}
		return result;
	}

	/**
	 * returns a readable string from an int array of indexes
	 * 
	 * @param int[]
	 *            intArray
	 * @return String text
	 */
	public static String intArray2String(int[] intArray) {
		String text = new String();
		if (intArray == null) return text;
		for (int u = 0; u < intArray.length; u++) {
			// Example: {1, 2, 3} gives "1, 2, 3".
			text = text + intArray[u];
			if (u == intArray.length - 1) break;
			text = text + ", ";
		}
		return text;
	}

	/**
	 * returns the lower cased & trimmed String
	 * 
	 * @param word
	 *            to transform
	 * @return the new trimmed word
	 */
	public static String getLowerCase(String word) {
		String temp;
		if (word == null || word == "") return "";
		// Input starting with a non-letter, non-digit is returned as given, without lowercasing.
		if (!Character.isLetterOrDigit(word.charAt(0))) return word;
		temp = TextUtil.trimWordforDictionary(word);
		return temp;
	}

	/**
	 * makes the first char of a single word uppercase (lastname, vorname)
	 * 
	 * @param lookup
	 *            the word to transform
	 * @return the new string with uppercase firstchars
	 */
	public static String makeFirstCharUpperCase(String lookup) {
		Vector pieces = TextUtil.tokenize(lookup);
		String text = new String();
		String temp;
		for (int t = 0; t < pieces.size(); t++) {
			temp = (String) pieces.get(t);
			if (temp != null && temp != "") {
				// Example: "jOHN smith" gives "John Smith".
				text += temp.substring(0, 1).toUpperCase() + temp.substring(1, temp.length()).toLowerCase();
				if (t < pieces.size() - 1) text += " ";
			}
		}
		return text;
	}

	/**
	 * Replace a text in stringbuffer with a better variant
	 * 
	 * @param StringBuffer
	 *            newText
	 * @param int start - position where to begin replace
	 * @param String
	 *            word to compare and new word
	 */
	public static void replaceText(StringBuffer newText, int start, String word) {
		int lastWordStart = 0;
		int lastTextStart = start;
		char w, nt;
		// Overwrites words of newText from start with the words of word, each word with its own
		// length, so newText keeps its length. After each word the next target is the first later
		// character equal, ignoring case, to the next word's first character.
		for (int t = 0; t < word.length(); t++) {
			if (Character.isWhitespace(word.charAt(t))
					|| t == word.length() - 1) {
				// At the last character t is advanced once more so the final character is part of
				// the copied word.
				if (t == word.length() - 1) t++;
				newText.replace(lastTextStart, lastTextStart + (t - lastWordStart), word.substring(lastWordStart, t));
				lastTextStart = lastTextStart + (t - lastWordStart) + 1;
				lastWordStart = t + 1;
				if (t == word.length()) break;
				for (int j = lastTextStart; j < newText.length(); j++) {
					w = word.charAt(lastWordStart);
					nt = newText.charAt(j);
					w = Character.toLowerCase(w);
					nt = Character.toLowerCase(nt);
					if (w == nt) {
						lastTextStart = j;
						break;
					}
				}
			}
		}
	}

	public static String getValueInQuotationMarks(String text) {
		if (text == null) return text;
		// The input is returned unchanged unless it holds two quotation marks.
		int start = text.indexOf("\"");
		if (start == -1) return text;
		String temp = text.substring(start + 1);
		int end = temp.indexOf("\"");
		if (end == -1) return text;
		temp = temp.substring(0, end);
		return temp;
	}

	/**
	 * safely parse a string to interger, other way -1 will be returned
	 * 
	 * @param text
	 *            the string to transform
	 * @return the int
	 */
	public static int parseInt(String text) {
		if (text == null) return -1;
		int result;
		try {
			result = Integer.parseInt(text);
		} catch (Exception e) {
			result = -1;
		}
		return result;
	}

	/**
	 * safely parse a string to long, other way -1 will be returned
	 * 
	 * @param text
	 *            the string to transform
	 * @return the long
	 */
	public static long parseLongInt(String text) {
		if (text == null) return -1;
		long result;
		try {
			result = Long.parseLong(text);
		} catch (Exception e) {
			result = -1;
		}
		return result;
	}

	/**
	 * parse a String to double get rid of all not parseable characters
	 * 
	 * @param text
	 *            to transform
	 * @param boolean target - german, english format wether the string should have german or english format
	 * @return the double
	 */
	public static double parseDouble(String text, boolean german2English) {
		if (text == null) return -1;
		if (german2English) {
			StringBuffer sb = new StringBuffer();
			for (int t = 0; t < text.length(); t++) {
				// Keeps digits, drops '.', turns ',' into '.', and drops everything else including
				// a minus sign. Example: "1.234,56" gives 1234.56.
				if (Character.isDigit(text.charAt(t))) {
					sb.append(text.charAt(t));
				}
				if (text.charAt(t) == '.') continue;
				if (text.charAt(t) == ',') sb.append('.');
			}
			return parseDouble(sb.toString());
		} else {
			return parseDouble(text);
		}
	}

	/**
	 * safely parse a string to double (first check wether german or english format to parse it to english format), other way -1 will be returned
	 * 
	 * @param text
	 *            the string to transform
	 * @return the double
	 */
	public static double parseDouble(String text) {
		if (text == null) return -1;
		// Commas become dots, so "3,5" gives 3.5 while "1,234.5" fails and gives -1. A real -1
		// cannot be told apart from a failure.
		text = text.replaceAll(",", ".");
		double result;
		try {
			result = Double.parseDouble(text);
		} catch (Exception e) {
			result = -1;
		}
		return result;
	}

	/**
	 * this method tries to reconstruct the text erasing all < > and replacing them with br
	 * 
	 * @param text
	 * @return
	 */
	public static String killbrp(String text) {
		if (text == null) return "";
		char[] ana = text.toCharArray();
		int pos = 0;
		String reconst = new String();
		int t;
		for (t = 0; t < ana.length; t++) {
			// <br> and <p> become newlines and other tags are removed. Text after the last tag
			// also gets a newline: "a<br>b" gives "a\nb\n".
			if (t + 3 < ana.length && (ana[t] == '<' && ana[t + 1] == 'b' && ana[t + 2] == 'r' && ana[t + 3] == '>')) {
				if (pos != t) {
					reconst += text.substring(pos, t) + "\n";
				} else {
					reconst += "\n";
				}
				pos = t + 4;
				t += 3;
			} else if (t + 2 < ana.length && (ana[t] == '<' && ana[t + 1] == 'p' && ana[t + 2] == '>')) {
				if (pos != t) {
					reconst += text.substring(pos, t) + "\n";
				} else {
					reconst += "\n";
				}
				pos = t + 3;
				t += 2;
			} else if (t + 2 < ana.length && (ana[t] == '<')) {
				int temp = t;
				for (t = t + 1; t + 1 < ana.length;) {
					if (ana[t] == '>') break;
					t++;
				}
				if (pos != temp) reconst += text.substring(pos, temp);
				pos = t + 1;
			}
		}
		if (pos != t) {
			reconst += text.substring(pos, ana.length) + "\n";
		}
		return reconst;
	}

	/**
	 * get the <arr> content from the given start & end positions without white spaces for length
	 * 
	 * @param arr
	 *            the array to retrieve the info from
	 * @param from
	 *            the start position to find the content
	 * @param to
	 *            the end position to stop finding content, -1 for the last one
	 * @return the string
	 */
	public static String getStringFromArray(Object[] arr, int from, int to) {
		String result = "";
		// to is inclusive; null and empty entries are skipped and the rest are joined with ", ".
		if (to == -1) to = arr.length-1;
		for (int b=from; b<=to; b++) {
			if (arr[b] != null && ! arr[b].toString().equals("")) {
				if (! result.equals("")) {
					result += ", " + arr[b].toString();
				} else {
					result += arr[b].toString();
				}
			}
		}
		return result;
	}

	/**
	 * this method finds and return a string inside another string
	 * 
	 * @param text
	 *            the text with the string in it
	 * @param left
	 *            the string before the substring
	 * @param right
	 *            the string after the substring
	 * @return the substring
	 */
	public static String findInBetween(String text, String left, String right) {
		int start, end;
		String temp, result;
		temp = text;
		// A null left starts at index 0 and a null right returns the rest. A left or right that is
		// not found gives null. Example: ("x=[5]", "[", "]") gives "5".
		if (left == null) {
			// just look for the terminating right string
			start = 0;
			left = "";
		} else {
			start = text.indexOf(left);
		}
		if (start == -1) return null;
		temp = text.substring(start + left.length());
		if (right == null) return temp;
		end = temp.indexOf(right);
		if (end == -1) return null;
		result = temp.substring(0, end);
		return result;
	}

	/**
	 * returns a correct db string form from a calendar
	 * 
	 * @param cal
	 * @return
	 */
	public static String getDBCalendarString(Calendar cal) {
		int month, dayOfMonth, minute, second;
		// Produces "yyyy-MM-dd H:mm:ss.000": the hour is not padded and the milliseconds are
		// always zero.
		String result =  cal.get(Calendar.YEAR) + "-";
		month = cal.get(Calendar.MONTH)+1;
		if (month<10) {
			result += "0" + month+"-";
		} else {
			result += month+"-";
		}
		dayOfMonth = cal.get(Calendar.DATE);
		// DATE -> DAY_OF_MONTH
		if (dayOfMonth<10) {
			result += "0";
		}
		result += dayOfMonth+" ";

		result += cal.get(Calendar.HOUR_OF_DAY)+":";
		minute = cal.get(Calendar.MINUTE);
		if (minute<10) {
			result += "0";
		}
		result += cal.get(Calendar.MINUTE)+":";
		second = cal.get(Calendar.SECOND);
		if (second<10) {
			result += "0";
		}
		result += second+".000";
		return result;
	}

	/**
	 * returns the minute from a database date format
	 * 
	 * @param date
	 * @return
	 */
	public static int getMinuteFromDBDate(String date) {
		String findLeft = ":";
		String findRight = ":";
		// Reads between the first and second ':', e.g. "9:05:07.000" gives 5. Without them
		// parseInt(null) throws NumberFormatException.
		String parse_minute = findInBetween(date, findLeft, findRight);
		return Integer.parseInt(parse_minute);
	}

	/**
	 * returns the hour from a database date format
	 * 
	 * @param date
	 * @return
	 */
	public static int getHourFromDBDate(String date) {
		String findLeft = " ";
		String findRight = ":";
		// Reads between the first space and the next ':', so a date part without spaces is
		// required.
		String parse_hour = findInBetween(date, findLeft, findRight);
		return Integer.parseInt(parse_hour);
	}

	public static String getGMTStringNoGMTWord(long milis) {
		// All the GMT formatters print in GMT whatever the default time zone is. A null Calendar
		// gives the text "null".
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		cal.setTimeInMillis(milis);
		return getGMTStringNoGMTWord(cal.getTime());
	}

	public static String getGMTStringNoGMTWord(Calendar cal) {
		if (cal == null) return "null";
		return getGMTStringNoGMTWord(cal.getTime());
	}

	public static String getGMTStringNoGMTWord(Date date) {
		SimpleDateFormat df = new SimpleDateFormat(
		"dd-MM-yyyy HH:mm:ss.SSS");
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		return df.format(date);
	}

	public static String getGMTString(long milis) {
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		cal.setTimeInMillis(milis);
		return getGMTString(cal.getTime());
	}

	public static String getGMTString(Calendar cal) {
		if (cal == null) return "null";
		return getGMTString(cal.getTime());
	}

	public static String getGMTString(Date date) {
		SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS z");
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		return df.format(date);
	}

	public static String getGMTExcelString(long milis) {
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		cal.setTimeInMillis(milis);
		return getGMTExcelString(cal.getTime());
	}

	public static String getGMTExcelString(Calendar cal) {
		if (cal == null) return "null";
		return getGMTExcelString(cal.getTime());
	}

	public static String getGMTExcelString(Date date) {
		SimpleDateFormat df = new SimpleDateFormat(
		"dd.MM.yyyy HH:mm:ss");
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		return df.format(date);
	}


	public static String getGMTSecString(long time) {
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		cal.setTimeInMillis(time);
		return getGMTSecString(cal.getTime());
	}

	public static String getGMTSecString(Calendar cal) {
		if (cal == null) return "null";
		return getGMTSecString(cal.getTime());
	}

	public static String getGMTSecString(Date date) {
		SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss z");
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		return df.format(date);
	}

	public static String getShortGMTString(long time) {
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		cal.setTimeInMillis(time);
		return getShortGMTString(cal.getTime());
	} 

	public static String getShortGMTString(Calendar cal) {
		if (cal == null) return "null";
		return getShortGMTString(cal.getTime());
	} 

	public static String getShortGMTString(Date date) {
		SimpleDateFormat df = new SimpleDateFormat("dd-MM-yy");
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		return df.format(date);
	}

	public static String getSFXPainterCalendarString(Calendar cal) {
		if (cal == null) return "null";
		return getSFXPainterCalendarString(cal.getTime());
	}

	public static String getSFXPainterCalendarString(Date date) {
		SimpleDateFormat df = new SimpleDateFormat("dd-MM");
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		return df.format(date).replace('-', '.');
	}


	public static String getNumberString(String text) {
		StringBuffer sb = new StringBuffer();
		for (int t = 0; t < text.length(); t++) {
			if (Character.isDigit(text.charAt(t))) {
				sb.append(text.charAt(t));
			}
			// Both '.' and ',' become '.' and all other non-digits are dropped.
			if (text.charAt(t) == '.') sb.append('.');
			if (text.charAt(t) == ',') sb.append('.');
		}
		return sb.toString();
	}

	public static String cleanStringExceptLetters(String instrString) {
		if( instrString == null || instrString.length() == 0 )
			return instrString;

		// \P{L} matches any non-letter, so digits, spaces and punctuation are all removed.
		return instrString.replaceAll( "\\P{L}+", "" );
	}
	
	public static String cleanStringExceptLettersAndNumbers(String instrString) {
		if( instrString == null || instrString.length() == 0 )
			return instrString;
		
		return instrString.replaceAll( "[^a-zA-Z0-9]", "" );		// only keeps the English alphabet
	}
	

	public static String getClipboardContents( PrintStream error ) 
	{
		// Get the System Clipboard
		SecurityManager security = System.getSecurityManager();
		// Returns "" when access is refused or the clipboard holds no text; failures are printed
		// to error.
		if (security != null) {
			try {
				security.checkSystemClipboardAccess();
			} catch (SecurityException e) {
				error.println("OS refused permission to look at the clipboard.");				
				return "";
			}
		}

		String result = "";
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		Transferable contents = clipboard.getContents(null);
		boolean hasTransferableText = (contents != null) && contents.isDataFlavorSupported(DataFlavor.stringFlavor); 
		if ( hasTransferableText ) {
			try {
				result = (String)contents.getTransferData(DataFlavor.stringFlavor);
			}
			catch (UnsupportedFlavorException ex){
				error.println( ex );
				ex.printStackTrace(error);
			}
			catch (IOException ex) {
				error.println( ex );
				ex.printStackTrace(error);        
			}
		}
		
		return result;
	}

	/**
	 * returns the time diff between the to Timezones in minutes ((offset1 = timezone1.getRawOffset()); offset2 = timezone2.getRawOffset()); diff = offset1 -
	 * offset2); (int) (diff/(1000*60))
	 * 
	 * @param timezone
	 * @return
	 */
	public static int getTimeDiff(TimeZone timezone1, TimeZone timezone2) {
		// Raw offsets leave out daylight saving. UTC+1 against UTC gives 60.
		int offset1 = timezone1.getRawOffset();
		int offset2 = timezone2.getRawOffset();
		int diff = offset1 - offset2;
		long minInMS = 1000 * 60;
		return (int) (diff / minInMS);
	}

	/**
	 * moves the calendar back to the given hour of the last trading day, skipping the weekend
	 * 
	 * @param cal
	 * @return calendar
	 */
	public static void setTimeToLastTradingDay(Calendar cal, int hourOfDay) {
		// before the given hour the current day counts as the day before
		if (cal.get(Calendar.HOUR_OF_DAY) < hourOfDay) {
			cal.add(Calendar.DAY_OF_YEAR, -1);
		}
		cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		if (hourOfDay > 0) cal.add(Calendar.DAY_OF_YEAR, -1);
		// we return our calendar back to friday, if we have started from sunday for instance
		if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			cal.add(Calendar.DAY_OF_YEAR, -2);
		}
		// saturday goes back to friday
		if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
			cal.add(Calendar.DAY_OF_YEAR, -1);
		}
	}

	public static boolean isNumeric(String str)  
	{  
		try  
		{  
			// str must not be null. Any form Double.parseDouble accepts counts, including "NaN"
			// and "1e3".
			Double.parseDouble(str);  
		}  
		catch(NumberFormatException nfe)  
		{  
			return false;  
		}  
		return true;  
	}

}
