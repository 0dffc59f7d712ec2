package singlejartest;

import io.SFXTools;
import io.TextUtil;

import java.awt.BasicStroke;
import java.awt.Font;
import java.io.File;
import java.io.IOException;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartUtils;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.AbstractRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Draws the statistics written to directory + graphFilePrefix + ".csv" (first line the heading,
 * cells separated by ';') as a line graph: one line per column that holds numbers, over the row
 * number. The picture is saved beside them as directory + graphFilePrefix + ".png".
 */
public class JForexStatShamrock extends SFXTools {
	public String directory = "";
	public boolean createWikiCommission = false;
	public String graphName = "";
	public String graphFilePrefix = "";

	private final int titleFontSize;
	private final String yAxisLabel;
	private final String title;
	private final int lineWidth;
	private final double zeroLine;

	/**
	 * The graph is titled title + graphName; zeroLine is the value marked by a horizontal line.
	 */
	public JForexStatShamrock(int titleFontSize, String yAxisLabel, String title, int lineWidth, double zeroLine) {
		this.titleFontSize = titleFontSize;
		this.yAxisLabel = yAxisLabel;
		this.title = title;
		this.lineWidth = lineWidth;
		this.zeroLine = zeroLine;
	}

	/**
	 * Reads csvFileName, or the statistics under graphFilePrefix when it is null, from its
	 * firstRow-th data row on, and saves the picture when savePicture is set.
	 */
	public JFreeChart createGraphics(String csvFileName, boolean savePicture, int firstRow) throws IOException {
		if (csvFileName == null) {
			csvFileName = directory + graphFilePrefix + ".csv";
		}
		String[] lines = readFile(csvFileName).split("\\R");
		String[] heading = lines[0].split(";");
		XYSeriesCollection dataset = new XYSeriesCollection();
		for (int column = 0; column < heading.length; column++) {
			XYSeries series = new XYSeries(heading[column]);
			for (int row = 1 + firstRow; row < lines.length; row++) {
				String[] cells = lines[row].split(";");
				if (column < cells.length && TextUtil.isNumeric(cells[column])) {
					series.add(row, Double.parseDouble(cells[column]));
				}
			}
			if (series.getItemCount() > 0) {
				dataset.addSeries(series);
			}
		}
		JFreeChart chart = ChartFactory.createXYLineChart(title + graphName, "row", yAxisLabel, dataset);
		chart.getTitle().setFont(new Font(Font.SANS_SERIF, Font.BOLD, titleFontSize));
		XYPlot plot = chart.getXYPlot();
		AbstractRenderer renderer = (AbstractRenderer) plot.getRenderer();
		renderer.setAutoPopulateSeriesStroke(false);
		renderer.setDefaultStroke(new BasicStroke(lineWidth));
		plot.addRangeMarker(new ValueMarker(zeroLine));
		if (savePicture) {
			File picture = new File(directory + graphFilePrefix + ".png");
			ChartUtils.saveChartAsPNG(picture, chart, 800, 500);
			p("graph saved to " + picture);
		}
		return chart;
	}
}
