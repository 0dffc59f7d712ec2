/*
 * Stand-in for the JForex platform's API, which the platform hands in at run time. Written from
 * this project's callers: only the types and members the code calls.
 */
package com.dukascopy.api;

/**
 * Only the enums the code uses.
 */
public interface IIndicators {
	enum AppliedPrice {
		CLOSE, OPEN, HIGH, LOW, MEDIAN_PRICE, TYPICAL_PRICE, WEIGHTED_CLOSE
	}

	enum MaType {
		SMA, EMA, WMA, DEMA, TEMA
	}
}
