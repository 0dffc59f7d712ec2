/*
 * Stand-in for the JForex platform's API, which the platform hands in at run time. Written from
 * this project's callers: only the types and members the code calls.
 */
package com.dukascopy.api;

import java.io.PrintStream;

public interface IConsole {
	PrintStream getOut();

	PrintStream getErr();
}
