package io;

import java.awt.Component;
import java.awt.Window;

public class MiscUtil {

	/**
	 * Centres the window on its parent, or on the screen where the parent is not shown.
	 */
	public static void putWindowInTheMiddle(Window window, Component parent) {
		window.setLocationRelativeTo(parent);
	}

	/**
	 * The remainder that has the divisor's sign, e.g. -1 modulo 5 gives 4.
	 */
	public static int modulo(int value, int divisor) {
		return Math.floorMod(value, divisor);
	}
}
