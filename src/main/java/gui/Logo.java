/*
 * Draws the three status-light images in code. Each call builds a new 16 × 40 image in which only
 * the chosen lamp is lit.
 */
package gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * The status light's images, drawn in code.
 */
public class Logo {

	public static Image createAmpel_Sync_ROT() {
		return createAmpel(0);
	}

	public static Image createAmpel_Sync_GELB() {
		return createAmpel(1);
	}

	public static Image createAmpel_Sync_GRUEN() {
		return createAmpel(2);
	}

	/**
	 * A traffic light with the lamp at the position lit: 0 red, 1 yellow, 2 green.
	 */
	private static Image createAmpel(int lit) {
		Color[] lamps = { Color.RED, Color.YELLOW, Color.GREEN };
		BufferedImage image = new BufferedImage(16, 40, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(Color.DARK_GRAY);
		g.fillRoundRect(0, 0, 16, 40, 6, 6);
		for (int i = 0; i < lamps.length; i++) {
			// Lamps are 12 px circles at y 2, 14 and 26, so lamp i is centred at (8, 8 + 12 i);
			// unlit lamps are darkened three times.
			g.setColor(i == lit ? lamps[i] : lamps[i].darker().darker().darker());
			g.fillOval(2, 2 + i * 12, 12, 12);
		}
		g.dispose();
		return image;
	}
}
