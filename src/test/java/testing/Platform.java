/*
 * Stands in for the trading platform in tests: a Context that is at once context, engine, console
 * and account, simple orders, and a chart that records comments. All state sits in public fields,
 * so a test can set orders up beforehand and afterwards inspect console output, task counts, order
 * states and chart comments.
 */
package testing;

import com.dukascopy.api.IAccount;
import com.dukascopy.api.IChart;
import com.dukascopy.api.IConsole;
import com.dukascopy.api.IContext;
import com.dukascopy.api.IEngine;
import com.dukascopy.api.IOrder;

import java.awt.Color;
import java.awt.Font;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * What the trading platform hands to the code, for the tests: a context that is also its engine,
 * console and account, orders and a chart.
 */
public class Platform {

	public static class Order implements IOrder {
		/**
		 * Public and mutable so a test can set any state directly; close only sets CLOSED.
		 */
		public State state;
		private final String label;
		private final boolean isLong;

		public Order(String label, State state, boolean isLong) {
			this.label = label;
			this.state = state;
			this.isLong = isLong;
		}

		public State getState() {
			return state;
		}

		public void close() {
			state = State.CLOSED;
		}

		public String getLabel() {
			return label;
		}

		public boolean isLong() {
			return isLong;
		}
	}

	/**
	 * Runs each task at once on the calling thread.
	 */
	public static class Context implements IContext, IEngine, IConsole, IAccount {
		public final List<IOrder> orders = new ArrayList<IOrder>();
		public final ByteArrayOutputStream out = new ByteArrayOutputStream();
		public final ByteArrayOutputStream err = new ByteArrayOutputStream();
		/**
		 * Autoflush pushes each println into the byte buffers at once, so a test can read out and
		 * err without flushing.
		 */
		private final PrintStream outStream = new PrintStream(out, true);
		private final PrintStream errStream = new PrintStream(err, true);
		/**
		 * Counts executeTask calls.
		 */
		public int tasks;

		public IConsole getConsole() {
			return this;
		}

		public boolean isStopped() {
			return false;
		}

		public IAccount getAccount() {
			return this;
		}

		public IEngine getEngine() {
			return this;
		}

		public <T> Future<T> executeTask(Callable<T> callable) {
			tasks++;
			FutureTask<T> task = new FutureTask<T>(callable);
			// The future is done on return; an exception from the callable is kept in it and
			// surfaces only from get.
			task.run();
			return task;
		}

		public Type getType() {
			return Type.TEST;
		}

		public List<IOrder> getOrders() {
			return orders;
		}

		public PrintStream getOut() {
			return outStream;
		}

		public PrintStream getErr() {
			return errStream;
		}

		public String getUserName() {
			return "tester";
		}
	}

	public static class Chart implements IChart {
		/**
		 * Every comment in call order, for assertions.
		 */
		public final List<String> comments = new ArrayList<String>();
		public Color color;
		/**
		 * Default so getCommentFont gives a font before any set call.
		 */
		public Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
		public int position;

		public void comment(String comment) {
			comments.add(comment);
		}

		public void setCommentColor(Color color) {
			this.color = color;
		}

		public void setCommentFont(Font font) {
			this.font = font;
		}

		public Font getCommentFont() {
			return font;
		}

		public void setCommentHorizontalPosition(int position) {
			this.position = position;
		}
	}
}
