/*
 * Checks that ControlWindow copies standard output and error into its two text areas and switches
 * its status light, reading the light's colours from its icon pixels. Also checks that
 * PopupWindow's address text holds the configured vendor lines.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.image.BufferedImage;
import java.io.PrintStream;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.junit.Test;

public class ConsoleAndDialogTest {

	static Color light(ControlWindow cw, int lamp) {
		for (Component c : cw.getComponents()) {
			for (Component inner : ((java.awt.Container) c).getComponents()) {
				if (inner instanceof JLabel && ((JLabel) inner).getIcon() != null) {
					BufferedImage image = (BufferedImage) ((ImageIcon) ((JLabel) inner).getIcon()).getImage();
					// (8, 8 + 12 · lamp) is the centre of a lamp in the drawn light, where a lit
					// lamp shows its pure colour.
					return new Color(image.getRGB(8, 8 + lamp * 12));
				}
			}
		}
		return null;
	}

	@Test
	public void streamsLandInTheAreasAndErrorOutputTurnsTheLightYellow() throws Exception {
		ControlWindow cw = new ControlWindow("test", new BorderLayout());
		cw.initElements();
		assertEquals(Color.RED, light(cw, 0));
		assertFalse(cw.isGelb);
		PrintStream out = System.out;
		PrintStream err = System.err;
		try {
			cw.setStream(System.out);
			cw.setStream(System.err);
			System.out.print("log line");
			assertFalse(cw.isGelb);
			System.err.print("error line");
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		// Running and awaiting an empty task on the event thread makes every update queued before
		// it finish before the areas and light are checked.
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		assertEquals("log line", cw.area.getText());
		assertEquals("error line", cw.errorArea.getText());
		assertTrue(cw.isGelb);
		assertEquals(Color.YELLOW, light(cw, 1));
		cw.setAmpelGruen();
		assertEquals(Color.GREEN, light(cw, 2));
	}

	@Test
	public void noticeShowsTheConfiguredVendorAddress() {
		String address = PopupWindow.getAdr();
		assertTrue(address.contains("Example Vendor Ltd.<br>Sample Street 1<br>"));
	}
}
