/*
 * Stand-in for the JForex platform's API, which the platform hands in at run time. Written from
 * this project's callers: only the types and members the code calls.
 */
package com.dukascopy.api;

import java.util.Currency;

/**
 * The instruments the code names, each a pair of currencies with its trade amount bounds.
 */
public enum Instrument {
	EURUSD("EUR", "USD", 1000, 1, 100000000),
	GBPUSD("GBP", "USD", 1000, 1, 100000000),
	EURGBP("EUR", "GBP", 1000, 1, 100000000),
	NZDJPY("NZD", "JPY", 1000, 1, 100000000),
	BTCUSD("BTC", "USD", 0.001, 0.001, 100);

	private final ICurrency primary;
	private final ICurrency secondary;
	private final double minTradeAmount;
	private final double tradeAmountIncrement;
	private final double maxTradeAmount;

	Instrument(String primary, String secondary, double minTradeAmount, double tradeAmountIncrement,
			double maxTradeAmount) {
		this.primary = new JFCurrency(primary);
		this.secondary = new JFCurrency(secondary);
		this.minTradeAmount = minTradeAmount;
		this.tradeAmountIncrement = tradeAmountIncrement;
		this.maxTradeAmount = maxTradeAmount;
	}

	public static String getPairsSeparator() {
		return "/";
	}

	public ICurrency getPrimaryJFCurrency() {
		return primary;
	}

	public ICurrency getSecondaryJFCurrency() {
		return secondary;
	}

	public double getMinTradeAmount() {
		return minTradeAmount;
	}

	public double getTradeAmountIncrement() {
		return tradeAmountIncrement;
	}

	public double getMaxTradeAmount() {
		return maxTradeAmount;
	}

	@Override
	public String toString() {
		return primary + getPairsSeparator() + secondary;
	}

	private static class JFCurrency implements ICurrency {
		private final String symbol;

		JFCurrency(String symbol) {
			this.symbol = symbol;
		}

		/**
		 * Null for a symbol that Java does not know, such as BTC.
		 */
		public Currency getJavaCurrency() {
			try {
				return Currency.getInstance(symbol);
			} catch (IllegalArgumentException e) {
				return null;
			}
		}

		@Override
		public String toString() {
			return symbol;
		}
	}
}
