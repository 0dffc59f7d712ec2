/*
 * Stand-in for the JForex platform's API, which the platform hands in at run time. Written from
 * this project's callers: only the types and members the code calls.
 */
package com.dukascopy.api;

import java.awt.Color;
import java.awt.Font;

/**
 * Only the chart comment members the code calls.
 */
public interface IChart {
	void comment(String comment);

	void setCommentColor(Color color);

	void setCommentFont(Font font);

	Font getCommentFont();

	void setCommentHorizontalPosition(int position);
}
