/*
 * Checks that WriteManager carries out queued file writes and chart drawing whose results appear
 * only later, so each test polls the file system until the result shows up or about ten seconds
 * pass. The second test also builds the chart directly through JForexStatShamrock to check its
 * title and data series.
 */
package io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WriteManagerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Polls up to 100 times at 100 ms; on timeout it returns silently and the assertion after it
	 * fails instead.
	 */
	static void waitFor(File file) {
		for (int t = 0; t < 100 && !file.exists(); t++) SFXTools.sleep(100);
	}

	@Test
	public void queuedWritesLandWithTheHeadingOnlyInANewFile() throws Exception {
		WriteManager manager = new WriteManager();
		File file = new File(folder.getRoot(), "stats.csv");
		// Append mode writes the heading only while the file is new, so "a;b" appears once.
		manager.setNewWrite(file.getPath(), "1;2", "a;b", true);
		waitFor(file);
		manager.setNewWrite(file.getPath(), "3;4", "a;b", true);
		String ls = System.getProperty("line.separator");
		for (int t = 0; t < 100 && !SFXTools.readFile(file.getPath()).contains("3;4"); t++) SFXTools.sleep(100);
		assertEquals("a;b" + ls + "1;2" + ls + "3;4" + ls, SFXTools.readFile(file.getPath()));

		manager.setNewWrite(file.getPath(), "5;6", "a;b", false); // an overwrite starts a new file
		// Fifty queued appends land in order after the overwrite, with no second heading.
		for (int i = 0; i < 50; i++) manager.setNewWrite(file.getPath(), "" + i, null, true);
		for (int t = 0; t < 100 && !SFXTools.readFile(file.getPath()).contains(ls + "49"); t++) SFXTools.sleep(100);
		StringBuilder rows = new StringBuilder("a;b" + ls + "5;6" + ls);
		for (int i = 0; i < 50; i++) rows.append(i).append(ls);
		assertEquals(rows.toString(), SFXTools.readFile(file.getPath()));
	}

	@Test
	public void queuedGraphIsDrawnFromTheWrittenRows() throws Exception {
		WriteManager manager = new WriteManager();
		String prefix = new File(folder.getRoot(), "equity").getPath();
		// The embedded newline makes two rows under the heading day;equity;profit.
		manager.setNewWrite(prefix + ".csv", "2026-12-01;100.5;-3\n2026-12-02;120;4", "day;equity;profit", false);
		manager.setNewGraphicCreation("EUR/USD", prefix);
		File picture = new File(prefix + ".png");
		waitFor(picture);
		SFXTools.sleep(500);
		BufferedImage image = ImageIO.read(picture);
		assertEquals(800, image.getWidth());
		assertEquals(500, image.getHeight());

		singlejartest.JForexStatShamrock stat = new singlejartest.JForexStatShamrock(20, "", "Shamrock FX ", 1, 0.);
		stat.graphName = "EUR/USD";
		org.jfree.chart.JFreeChart chart = stat.createGraphics(prefix + ".csv", false, 0);
		assertEquals("Shamrock FX EUR/USD", chart.getTitle().getText());
		org.jfree.data.xy.XYDataset data = chart.getXYPlot().getDataset();
		assertEquals(2, data.getSeriesCount());
		assertEquals("equity", data.getSeriesKey(0));
		assertEquals(120.0, data.getYValue(0, 1), 0);
		assertEquals(-3.0, data.getYValue(1, 0), 0);
		// A last argument of 1 leaves one point in the first series instead of two.
		assertTrue(stat.createGraphics(prefix + ".csv", false, 1).getXYPlot().getDataset().getItemCount(0) == 1);
	}
}
