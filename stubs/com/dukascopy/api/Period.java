/*
 * Stand-in for the JForex platform's API, which the platform hands in at run time. Written from
 * this project's callers: only the types and members the code calls.
 */
package com.dukascopy.api;

/**
 * Bar periods with their length in milliseconds.
 */
public enum Period {
	ONE_MIN("1 Min", 60000L),
	FIVE_MINS("5 Mins", 5 * 60000L),
	FIFTEEN_MINS("15 Mins", 15 * 60000L),
	THIRTY_MINS("30 Mins", 30 * 60000L),
	ONE_HOUR("Hourly", 3600000L),
	FOUR_HOURS("4 Hours", 4 * 3600000L),
	DAILY("Daily", 24 * 3600000L),
	WEEKLY("Weekly", 7 * 24 * 3600000L);

	private final String text;
	private final long interval;

	Period(String text, long interval) {
		this.text = text;
		this.interval = interval;
	}

	public long getInterval() {
		return interval;
	}

	@Override
	public String toString() {
		return text;
	}
}
