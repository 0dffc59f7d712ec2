/*
 * Stand-in for the JForex platform's API, which the platform hands in at run time. Written from
 * this project's callers: only the types and members the code calls.
 */
package com.dukascopy.api;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public interface IContext {
	IConsole getConsole();

	boolean isStopped();

	IAccount getAccount();

	IEngine getEngine();

	<T> Future<T> executeTask(Callable<T> callable);
}
