/*
 * Stand-in for the JForex platform's API, which the platform hands in at run time. Written from
 * this project's callers: only the types and members the code calls.
 */
package com.dukascopy.api;

import java.util.List;

public interface IEngine {
	enum Type {
		LIVE, DEMO, TEST
	}

	enum OrderCommand {
		BUY, SELL, BUYLIMIT, SELLLIMIT, BUYSTOP, SELLSTOP
	}

	Type getType();

	List<IOrder> getOrders();
}
