/*
 * Drives TableFramework end to end on a row template holding one column of each type. Rows are
 * added, edited through the real cell editors, shown through the real renderers, and rearranged
 * through popup-menu items and buttons found by their text. They are also sorted, searched, saved
 * to files and zip entries, and read back. Most tests build the framework through framework(),
 * which sets stopRequested at once; autoSavesChangedRows and the file-chooser test construct their
 * own. Values are read by heading through the framework, so they follow the view's row order when
 * a sorter is active.
 */
package gui.tables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dukascopy.api.IIndicators;
import com.dukascopy.api.Instrument;
import com.dukascopy.api.OfferSide;
import com.dukascopy.api.Period;
import com.dukascopy.api.Unit;

import io.SFXTools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SortOrder;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.JTableHeader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The table framework as a host uses it: put into a JPanel, without confirmations.
 */
public class TableFrameworkTest {
	/**
	 * Each test gets a fresh directory that is removed afterwards; path() resolves file names
	 * inside it.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Static because rootLine is static. The button column's override adds "row,col" for each
	 * press, and the editor test clears the list before pressing.
	 */
	static final List<String> clicks = new ArrayList<String>();

	/**
	 * Every column type, in the order: 0 Id, 1 Active, 2 Instrument, 3 on, 4 info, 5 Text, 6
	 * Spinner, 7 Period, 8 Number, 9 MA, 10 Side, 11 Price, 12 Unit, 13 Button, 14 Color, 15
	 * Start, 16 Secret.
	 */
	static TableLine rootLine() {
		TableLine tl = new TableLine(true, true);
		tl.add(new InstrumentColumn("Instrument", Instrument.EURUSD, 100, 100, true, Instrument.values()));
		tl.add(new BooleanColumn("on", false, 50, 50, true));
		tl.add(new BasicColumn("info", "", 50, 50, true));
		tl.add(new ComboBoxColumn("Text", "empty", 100, 200, true));
		tl.add(new SpinnerColumn("Spinner", 1.0, 100, 100, true, 0.0, 100.0, 0.1, 1, 2));
		tl.add(new PeriodColumn("Period", Period.ONE_HOUR, 100, 100, true, true));
		// The default -0.5 is what the renderer test expects to show red.
		tl.add(new ColoredSpinnerColumn("Number", -0.5, 100, 100, true, 2, true));
		tl.add(new MATypeColumn("MA", IIndicators.MaType.EMA, 100, 100, true));
		tl.add(new OfferSideColumn("Side", OfferSide.BID, 100, 100, true));
		tl.add(new AppliedPriceColumn("Price", IIndicators.AppliedPrice.CLOSE, 100, 100, true));
		tl.add(new UnitColumn("Unit", Unit.HOUR, 100, 100, true));
		// The anonymous subclass records the pressed cell instead of acting on it.
		tl.add(new ButtonColumn("Button", false, 50, 50, true, "ok") {
			public void buttonClicked(int row, int col, JTable table) {
				clicks.add(row + "," + col);
			}
		});
		tl.add(new ColorColumn("Color", Color.GREEN, 100, 100, true, true, true));
		// Time-only pattern in UTC: 45296000 ms after the epoch is 12 h 34 min 56 s, so it shows
		// and parses as 12:34:56. With emptyAllowed, text that does not parse clears the cell.
		tl.add(new DateTimeColumn("Start", null, 100, 100, true, null, TimeZone.getTimeZone("UTC"), "HH:mm:ss",
				true, true));
		// The test expects this column's text masked as asterisks and its header tooltip to be
		// "secret key".
		tl.add(new BasicColumn("Secret", "", 100, 100, true, true, "secret key", true));
		return tl;
	}

	/**
	 * A null zipFileName means a plain file; sorter true is what the sorting test passes to get a
	 * row sorter.
	 */
	static TableFramework framework(String fileName, String zipFileName, boolean sorter) {
		TableFramework tf = new TableFramework("test", new JPanel(), false, fileName, true, true, rootLine(),
				Locale.ENGLISH, false, true, true, true, false, true, null, true, true, false, sorter, zipFileName);
		// Set before any test step; autoSavesChangedRows, which waits for an automatic save, is
		// the test that leaves it unset.
		tf.stopRequested = true;
		return tf;
	}

	String path(String name) {
		return new File(folder.getRoot(), name).getPath();
	}

	/**
	 * Depth-first search for the first button or menu item whose text equals text exactly; null
	 * when none matches.
	 */
	static Component find(Container container, String text) {
		for (Component c : container.getComponents()) {
			if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) return c;
			if (c instanceof Container) {
				Component found = find((Container) c, text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/**
	 * Throws NullPointerException when no item has that text, so only items the test expects are
	 * clicked.
	 */
	static void click(TableFramework tf, String text) {
		((AbstractButton) find(tf.getPopupMenu(), text)).doClick();
	}

	/**
	 * One protocol string per line, so two tables compare as a whole, every column included.
	 */
	static List<String> protocols(TableFramework tf) {
		List<String> result = new ArrayList<String>();
		for (TableLine tl : tf.getTableLineList()) result.add(tl.getProtocol());
		return result;
	}

	/**
	 * Reads by view row, so the list follows any active sorting.
	 */
	static List<Object> column(TableFramework tf, String heading) {
		List<Object> result = new ArrayList<Object>();
		for (int row = 0; row < tf.getRowCount(); row++) result.add(tf.getValueAt(row, heading));
		return result;
	}

	static void stop(JTable table) {
		// Commits the open editor into the model, as leaving the cell would.
		if (table.isEditing()) table.getCellEditor().stopCellEditing();
	}

	@Test
	public void savesRowsToAZipEntryAndReadsThemBackUnchanged() {
		String zip = path("tables.zip");
		TableFramework tf = framework("lines.csv", zip, true);
		// Values fill the columns after Id and Active in order: Instrument, on, info, Text.
		TableLine a = tf.createStashLineAddLineAtEnd(new Object[] { Instrument.GBPUSD, true, "note", "hello" });
		a.setValue("Start", new Date(45296000L));
		a.setValue("Color", Color.RED);
		a.setValue("Spinner", new BigDecimal("42.4"));
		a.setValue("MA", IIndicators.MaType.SMA);
		a.setActivated(true);
		tf.addNewTableLineAtEnd();
		// Forces the write into the entry lines.csv inside the zip; the second framework reads it
		// back on construction.
		tf.saveTable(true);

		assertTrue(SFXTools.fileExists(zip, "lines.csv"));
		TableFramework back = framework("lines.csv", zip, true);
		assertEquals(protocols(tf), protocols(back));
		assertEquals(a.getId(), back.getTableLine(0).getId());
		assertEquals(new Date(45296000L), back.getTableLine(0).getDate("Start"));
		assertEquals(Color.RED, back.getTableLine(0).getColorValue("Color"));
		SFXTools.deleteFile(zip, "lines.csv");
		// With the entry gone, the test expects saveTable() without an argument not to write the
		// unchanged table again.
		back.saveTable();
		assertFalse(SFXTools.fileExists(zip, "lines.csv"));
	}

	@Test
	public void newRowsAndClonesGetTheirOwnIds() {
		TableFramework tf = framework(path("t.csv"), null, false);
		TableLine a = tf.addNewTableLineAtEnd();
		TableLine b = tf.addNewTableLineAtEnd();
		assertFalse(a.getId().equals(b.getId()));
		// A clone is expected to get an id of its own, as every new row does.
		assertFalse(a.getId().equals(a.clone().getId()));
		// The root line is the template, and rows must not share its id.
		assertFalse(tf.rootTableLine.getId().equals(a.getId()));
		assertTrue(tf.checkIfIdExits(b.getId()));
	}

	@Test
	public void editorsSetEachColumnsValue() {
		TableFramework tf = framework(path("t.csv"), null, false);
		tf.addNewTableLineAtEnd();
		JTable table = tf.getTable();

		// Column 2 is Instrument; editCellAt without an event starts editing at once.
		assertTrue(table.editCellAt(0, 2));
		((JComboBox<?>) table.getEditorComponent()).setSelectedItem(Instrument.NZDJPY);
		stop(table);
		assertEquals(Instrument.NZDJPY, tf.getValueAt(0, "Instrument"));

		assertTrue(table.editCellAt(0, 6));
		((JSpinner) table.getEditorComponent()).setValue(42.37);
		stop(table);
		// Expected as the BigDecimal 42.4, the spinner's 42.37 kept to one decimal.
		assertEquals(new BigDecimal("42.4"), tf.getValueAt(0, "Spinner"));

		assertTrue(table.editCellAt(0, 5));
		JComboBox<?> text = (JComboBox<?>) table.getEditorComponent();
		// The combo box is editable, so typed text becomes the value even though it is not one of
		// the items.
		text.getEditor().setItem("typed");
		stop(table);
		assertEquals("typed", tf.getValueAt(0, "Text"));

		assertTrue(table.editCellAt(0, 15));
		((JTextField) table.getEditorComponent()).setText("12:34:56");
		stop(table);
		// "12:34:56" parsed in UTC gives 45296000 ms.
		assertEquals(new Date(45296000L), tf.getValueAt(0, "Start"));
		assertTrue(table.editCellAt(0, 15));
		((JTextField) table.getEditorComponent()).setText("no time");
		stop(table);
		// "no time" does not parse, and emptyAllowed turns that into null instead of keeping
		// 12:34:56.
		assertNull(tf.getTableLine(0).getDate("Start"));

		assertTrue(table.editCellAt(0, 14));
		JComboBox<?> colors = (JComboBox<?>) table.getEditorComponent();
		// Index 1 is expected to be white.
		colors.setSelectedIndex(1);
		stop(table);
		assertEquals(Color.WHITE, tf.getValueAt(0, "Color"));
		// The root line's column is expected to report the value its editor last stopped with.
		assertEquals(Color.WHITE, tf.rootTableLine.getColumn("Color").myEditorEditingStopped());

		clicks.clear();
		assertTrue(table.editCellAt(0, 13));
		((JButton) table.getEditorComponent()).doClick();
		// The press reaches buttonClicked with the edited row and column, and the test expects the
		// cell's false to stay.
		assertEquals("[0,13]", clicks.toString());
		assertEquals(false, tf.getValueAt(0, "Button"));
	}

	@Test
	public void renderersShowEachColumnsValue() {
		TableFramework tf = framework(path("t.csv"), null, false);
		TableLine tl = tf.addNewTableLineAtEnd();
		tl.setValue("Start", new Date(45296000L));
		tl.setValue("Secret", "key");
		tl.setValue("on", true);
		JTable table = tf.getTable();

		// prepareRenderer returns the component as configured for that cell; 45296000 ms shows as
		// 12:34:56 in UTC.
		assertEquals("12:34:56", ((JLabel) table.prepareRenderer(table.getCellRenderer(0, 15), 0, 15)).getText());
		// The stored "key" is shown masked.
		assertEquals("********", ((JLabel) table.prepareRenderer(table.getCellRenderer(0, 16), 0, 16)).getText());
		// -0.5 is below zero, so it shows red.
		assertEquals(Color.RED, table.prepareRenderer(table.getCellRenderer(0, 8), 0, 8).getForeground());
		assertEquals(Color.GREEN, table.prepareRenderer(table.getCellRenderer(0, 14), 0, 14).getBackground());
		assertTrue(((JCheckBox) table.prepareRenderer(table.getCellRenderer(0, 3), 0, 3)).isSelected());
		assertEquals("ok", ((JButton) table.prepareRenderer(table.getCellRenderer(0, 13), 0, 13)).getText());
		ButtonColumn twoTexts = new ButtonColumn("b", false, 1, 1, true, "off", "on");
		assertEquals("on", ((JButton) twoTexts.cellRenderer.getTableCellRendererComponent(table, true, false, false, 0, 0)).getText());
		tl.setValue("Number", BigDecimal.ZERO);
		// Zero is expected to show as empty text.
		assertEquals("", ((JLabel) table.prepareRenderer(table.getCellRenderer(0, 8), 0, 8)).getText());

		JTableHeader header = table.getTableHeader();
		// The x lies 5 px inside column 16. The synthetic move goes to every header motion
		// listener, and the test expects the header's tooltip to be set to that column's tip.
		int x = table.getCellRect(0, 16, true).x + 5;
		for (MouseMotionListener l : header.getMouseMotionListeners())
			l.mouseMoved(new MouseEvent(header, MouseEvent.MOUSE_MOVED, 0, 0, x, 5, 0, false));
		assertEquals("secret key", header.getToolTipText());
	}

	@Test
	public void popupMenuEditsRows() {
		TableFramework tf = framework(path("t.csv"), null, false);
		tf.createStashLineAddLineAtEnd(new Object[] { Instrument.EURUSD });
		tf.createStashLineAddLineAtEnd(new Object[] { Instrument.GBPUSD });
		tf.createStashLineAddLineAtEnd(new Object[] { Instrument.NZDJPY });

		// Selects row 1, GBP/USD, as the row the menu acts on.
		tf.getTable().changeSelection(1, 2, false, false);
		// Only the framework's own listener is told the menu opens, with null as the event, so its
		// items are prepared without showing the menu.
		for (PopupMenuListener l : tf.getPopupMenu().getPopupMenuListeners())
			if (l instanceof TableFramework.StashTable.MyPopupMenuListener) l.popupMenuWillBecomeVisible(null);
		// Inserts a copy of row 1 right below it, with a new id.
		click(tf, "Duplicate row");
		assertEquals("[EUR/USD, GBP/USD, GBP/USD, NZD/JPY]", column(tf, "Instrument").toString());
		assertFalse(tf.getTableLine(1).getId().equals(tf.getTableLine(2).getId()));
		tf.getTable().changeSelection(3, 2, false, false);
		// remove row is expected to be enabled while a row is selected.
		assertTrue(find(tf.getPutIn(), "remove row").isEnabled());

		// leftMouseClicked picks the row for the next menu item; row 0 moves down to 1, then back
		// up.
		tf.leftMouseClicked(0, 2);
		click(tf, "Move down");
		assertEquals("[GBP/USD, EUR/USD, GBP/USD, NZD/JPY]", column(tf, "Instrument").toString());
		tf.leftMouseClicked(1, 2);
		click(tf, "Move up");
		assertEquals("[EUR/USD, GBP/USD, GBP/USD, NZD/JPY]", column(tf, "Instrument").toString());

		tf.leftMouseClicked(3, 2);
		// Deletes NZD/JPY in row 3; filling then copies row 0's EUR/USD into all three rows.
		click(tf, "Delete row");
		tf.leftMouseClicked(0, 2);
		click(tf, "Fill column");
		assertEquals("[EUR/USD, EUR/USD, EUR/USD]", column(tf, "Instrument").toString());
		click(tf, "New row");
		assertEquals(4, tf.getRowCount());

		((JButton) find(tf.getPutIn(), "add row")).doClick();
		// New row and add row each add one line, then delete all empties the table.
		assertEquals(5, tf.getRowCount());
		tf.deleteAllButton.doClick();
		assertEquals(0, tf.getRowCount());
	}

	@Test
	public void readsAResourceButNeverWritesIt() {
		TableFramework tf = framework(path("unused.csv"), null, false);
		// With the resource flag, the leading slash names a class path resource. It is read but
		// expected never to be written as a file.
		tf.readLineFromResource = true;
		tf.fileName = "/sample-table.csv";
		tf.readTable();
		assertEquals(1, tf.getRowCount());
		TableLine tl = tf.getTableLine(0);
		assertEquals("r1", tl.getId());
		assertEquals(Instrument.GBPUSD, tl.getValue("Instrument"));
		assertEquals(Period.DAILY, tl.getValue("Period"));
		assertEquals(OfferSide.ASK, tl.getValue("Side"));
		// The spinner value in the resource is read as the int 42.
		assertEquals(42, tl.getIntValue("Spinner"));
		tf.saveTable(true);
		assertFalse(SFXTools.fileExists("/sample-table.csv"));
	}

	@Test
	public void deletesSavesUnderANewNameAndReadsAnother() {
		String first = path("first.csv");
		String second = path("second.csv");
		TableFramework tf = framework(first, null, false);
		tf.addNewTableLineAtEnd();
		// Moves the table: the new file is written and the old one removed.
		tf.setAndsaveAsNewFile(second);
		assertTrue(SFXTools.fileExists(second));
		assertFalse(SFXTools.fileExists(first));

		TableFramework other = framework(first, null, false);
		other.addNewTableLineAtEnd();
		other.addNewTableLineAtEnd();
		// Saves this table's two rows to first, then loads second's single row.
		other.saveAndReadNewFile(second);
		assertTrue(SFXTools.fileExists(first));
		assertEquals(1, other.getRowCount());

		// Removes the file and empties the table.
		other.deleteTable();
		assertFalse(SFXTools.fileExists(second));
		assertEquals(0, other.getRowCount());

		String zip = path("t.zip");
		TableFramework zipped = framework("entry.csv", zip, false);
		// Writes the entry first, so deleteTable has one to remove from the zip.
		zipped.saveTable(true);
		zipped.deleteTable();
		assertFalse(SFXTools.fileExists(zip, "entry.csv"));
	}

	@Test
	public void autoSavesChangedRows() {
		String file = path("auto.csv");
		TableFramework tf = new TableFramework("test", new JPanel(), false, file, true, true, rootLine(),
				Locale.ENGLISH, false, true, false, false, false, true, null, true, true, false, false, null);
		// Its flags differ from framework()'s and stopRequested stays unset, so the change is
		// saved without an explicit call.
		TableLine tl = tf.createStashLineAddLineAtEnd(new Object[] { Instrument.GBPUSD });
		// Polls up to 150 × 100 ms, i.e. 15 s, for the background save to create the file.
		for (int t = 0; t < 150 && !SFXTools.fileExists(file); t++) SFXTools.sleep(100);
		// Closes the framework before a second one reads the file back.
		tf.closeWindow();
		TableFramework back = framework(file, null, false);
		assertEquals(tl.getProtocol(), back.getTableLine(0).getProtocol());
	}

	@Test
	public void importsAndExportsThroughTheFileChooser() {
		final File chosen = new File(folder.getRoot(), "exported");
		TableFramework tf = new TableFramework("test", new JPanel(), false, "entry.csv", true, true, rootLine(),
				Locale.ENGLISH, false, true, false, false, false, true, null, true, true, false, false,
				path("own.zip")) {
			// Overridden so import and export use a fixed file without showing a dialog.
			public File chooseFile(boolean writeButton) {
				return new File(chosen.getPath() + ".csv");
			}
		};
		tf.stopRequested = true;
		tf.createStashLineAddLineAtEnd(new Object[] { Instrument.NZDJPY });
		// Export writes only the chosen file: the own zip stays absent and fileName is unchanged.
		tf.getExportButton().doClick();
		assertTrue(SFXTools.fileExists(chosen.getPath() + ".csv"));
		assertFalse(SFXTools.fileExists(path("own.zip")));
		assertEquals("entry.csv", tf.fileName);

		// Emptied first, so the imported row is the only source of NZD/JPY.
		tf.clearTable();
		tf.getImportButton().doClick();
		assertEquals(Instrument.NZDJPY, tf.getTableLine(0).getValue("Instrument"));
	}

	@Test
	public void headerClicksCycleAscendingDescendingUnsorted() {
		TableFramework tf = framework(path("t.csv"), null, true);
		tf.createStashLineAddLineAtEnd(new Object[] { Instrument.GBPUSD });
		tf.createStashLineAddLineAtEnd(new Object[] { Instrument.EURUSD });
		tf.createStashLineAddLineAtEnd(new Object[] { Instrument.NZDJPY });
		tf.getTableLine(0).setValue("Spinner", new BigDecimal("10.0"));
		tf.getTableLine(1).setValue("Spinner", new BigDecimal("2.0"));
		tf.getTableLine(2).setValue("Spinner", new BigDecimal("33.0"));
		tf.getTableLine(0).setValue("Start", new Date(3000));
		tf.getTableLine(1).setValue("Start", new Date(1000));
		tf.getTableLine(2).setValue("Start", new Date(2000));
		javax.swing.RowSorter<?> sorter = tf.getTable().getRowSorter();

		// Each toggle on column 2 moves from ascending to descending to unsorted, and unsorted
		// restores insertion order.
		sorter.toggleSortOrder(2);
		assertEquals("[EUR/USD, GBP/USD, NZD/JPY]", column(tf, "Instrument").toString());
		sorter.toggleSortOrder(2);
		assertEquals("[NZD/JPY, GBP/USD, EUR/USD]", column(tf, "Instrument").toString());
		sorter.toggleSortOrder(2);
		assertTrue(sorter.getSortKeys().isEmpty());
		assertEquals("[GBP/USD, EUR/USD, NZD/JPY]", column(tf, "Instrument").toString());

		// BigDecimal values sort numerically, 2.0 < 10.0 < 33.0; sorted as text, 10.0 would come
		// first.
		tf.setSortKey("Spinner", SortOrder.ASCENDING);
		assertEquals("[2.0, 10.0, 33.0]", column(tf, "Spinner").toString());
		// Start values 1000, 2000 and 3000 ms belong to EUR/USD, NZD/JPY and GBP/USD, giving that
		// order.
		tf.setSortKey("Start", SortOrder.ASCENDING);
		assertEquals("[EUR/USD, NZD/JPY, GBP/USD]", column(tf, "Instrument").toString());
		// View row 0 is EUR/USD under the Start sort, so filling copies EUR/USD to every row.
		tf.leftMouseClicked(0, 2);
		click(tf, "Fill column");
		assertEquals("[EUR/USD, EUR/USD, EUR/USD]", column(tf, "Instrument").toString());
		// Selecting the cell being edited is expected to keep the editor open; it is then stopped
		// before Remove sorting.
		assertTrue(tf.getTable().editCellAt(1, 3));
		tf.getTable().changeSelection(1, 3, false, false);
		assertTrue(tf.getTable().isEditing());
		stop(tf.getTable());
		click(tf, "Remove sorting");
		assertTrue(sorter.getSortKeys().isEmpty());
	}

	@Test
	public void buttonsFieldsColoursAndCursor() {
		TableFramework tf = framework(path("t.csv"), null, false);
		tf.addNewTableLineAtEnd();
		JButton start = (JButton) find(tf.getPutIn(), "start");
		// The start button toggles the started state, and stopStartButton resets it.
		start.doClick();
		assertTrue(tf.isStartButtonStarted());
		tf.stopStartButton();
		assertFalse(tf.isStartButtonStarted());

		// 50 is the expected initial maximum margin.
		assertEquals(50.0, tf.getMaxMargin(), 0);
		tf.setMaxMargin(20.5);
		assertEquals(20.5, tf.getMaxMargin(), 0);

		assertTrue(tf.getTable().isCellEditable(0, 2));
		tf.getTableLine(0).setActivated(true);
		assertTrue(tf.getTable().isCellEditable(0, 2));
		// Once started, an activated row's Instrument cell is locked while column 1, Active, stays
		// editable. setTableEditable(false) then locks that column too and removes New row from
		// the menu.
		start.doClick();
		assertFalse(tf.getTable().isCellEditable(0, 2));
		assertTrue(tf.getTable().isCellEditable(0, 1));
		tf.setTableEditable(false);
		assertFalse(tf.getTable().isCellEditable(0, 1));
		assertNull(find(tf.getPopupMenu(), "New row"));

		// Unavailable is expected per row and undone by setTableDefault, after which the root
		// line's colour at 0 is pink.
		tf.setTableUnavailable();
		assertTrue(tf.isUnavailable(0));
		tf.setTableDefault();
		assertFalse(tf.isUnavailable(0));
		assertEquals(Color.PINK, tf.rootTableLine.getCurrent(0));

		tf.setBusyCursor();
		assertEquals(Cursor.WAIT_CURSOR, tf.getTable().getCursor().getType());
		tf.setNormalCursor();
		assertEquals(Cursor.DEFAULT_CURSOR, tf.getTable().getCursor().getType());

		// A custom component is expected to be placed into the framework's panel, which gives it a
		// parent.
		JLabel custom = new JLabel("custom");
		tf.addCustomButtonComponent(custom);
		assertNotNull(custom.getParent());
	}

	/**
	 * The timeout fails the test after 20 s instead of letting a hang block the run.
	 */
	@Test(timeout = 20000)
	public void findsFillsAndReplacesByFieldAndContent() {
		TableFramework tf = framework(path("t.csv"), null, false);
		tf.createStashLineAddLineAtEnd(new Object[] { Instrument.EURUSD, false, "alpha beta" });
		tf.createStashLineAddLineAtEnd(new Object[] { Instrument.GBPUSD, false, "alpha gamma" });
		tf.createStashLineAddLineAtEnd(new Object[] { Instrument.EURUSD, true, "delta" });

		// Exact matching uses the shown text, so the instrument is found as GBP/USD.
		assertEquals(tf.getTableLine(1), tf.getTableLineOnFieldAndContent("Instrument", "GBP/USD"));
		// Exact matching does not accept part of the text.
		assertNull(tf.getTableLineOnFieldAndContent("info", "alpha"));
		assertEquals(tf.getTableLine(1), tf.getFirstTableLineOnFieldAndPartialContent("info", "gam"));
		assertEquals(2, tf.getTableLineOnFieldAndPartialContent("info", "alpha").size());
		// Of the two lines containing alpha, only alpha gamma, which lacks beta, is expected.
		Vector<TableLine> found = tf.getTableLineOnFieldAndPartialContent("info", "alpha", "beta");
		assertEquals(1, found.size());
		assertEquals(tf.getTableLine(1), found.get(0));
		assertNull(tf.getTableLineOnFieldAndPartialContent("info", "zeta", null));

		// true gives all three values; false gives two, the distinct EUR/USD and GBP/USD.
		assertEquals(3, tf.getColumnValues("Instrument", true).length);
		assertEquals(2, tf.getColumnValues("Instrument", false).length);
		assertNull(tf.getColumnValues("missing", true));

		// While the busy flag is set, replace and fill are expected to refuse and leave the flag
		// set.
		tf.busyGlobalSemaphor = true;
		assertFalse(tf.replaceObjectInColumn("Instrument", Instrument.EURUSD, Instrument.NZDJPY));
		assertTrue(tf.busyGlobalSemaphor);
		assertFalse(tf.fillObjectArrayIntoColumn("Text", new Object[] { "x", "y", "z" }));
		tf.busyGlobalSemaphor = false;
		// Row 3 lies past the three rows, and writing there is expected to be ignored.
		tf.getTable().getModel().setValueAt("ignored", 3, 4);
		assertTrue(tf.replaceObjectInColumn("Instrument", Instrument.EURUSD, Instrument.NZDJPY));
		// Only the first EUR/USD, in row 0, is replaced; row 2 keeps it.
		assertEquals("[NZD/JPY, GBP/USD, EUR/USD]", column(tf, "Instrument").toString());
		assertTrue(tf.fillObjectArrayIntoColumn("Text", new Object[] { "x", "y", "z" }));
		assertEquals("[x, y, z]", column(tf, "Text").toString());
		// One value for three rows is refused.
		assertFalse(tf.fillObjectArrayIntoColumn("Text", new Object[] { "x" }));

		// "y" sits in Text, column 5, of row 1; offset -3 reaches column 2, GBP/USD.
		assertEquals(Instrument.GBPUSD, tf.getValueRightToCellValue("y", -3));
		// -1 from Text is info, column 4.
		assertTrue(tf.setValueRightToCellValue("y", "right", -1));
		assertEquals("right", tf.getValueAt(1, "info"));
		tf.getTableLine(2).setValue("Spinner", new BigDecimal("7.5"));
		// "z" is in row 2's Text; +1 is Spinner, 7.5.
		assertEquals(7.5, tf.getValueRightToCellDoubleValue("z", 1), 0);
		// "delta" is in row 2's info; -1 is on, whose true reads as 1.0.
		assertEquals(1.0, tf.getValueRightToCellDoubleValue("delta", -1), 0);

		// Values fill from column 2 on, as when a row is created.
		tf.editStashLine(0, new Object[] { Instrument.EURGBP, true });
		assertEquals(Instrument.EURGBP, tf.getValueAt(0, 2));
		assertEquals(true, tf.getValueAt(0, "on"));
		tf.setValueAt("set", 0, "info");
		assertEquals("set", tf.getTableLine(0).getString("info"));

		tf.setPreferredWidth("Text", 150);
		assertEquals(150, tf.getPreferredWidth("Text"));
		assertEquals(100, tf.getMinWidth("Instrument"));
		// An unknown heading gives -1.
		assertEquals(-1, tf.getColumn("missing"));
	}
}
