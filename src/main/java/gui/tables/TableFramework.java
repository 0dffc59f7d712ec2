/*
 * Shows a Swing table whose rows are TableLine objects made from the template row rootTableLine,
 * either in its own frame or inside a host panel, and stores the rows as a CSV text file,
 * optionally as an entry inside a zip archive. The constructor runs init, which builds the
 * StashTable view and its StashTableModel, wires the buttons and popup menu, loads the file and
 * starts a background thread that writes changed content every few seconds. The view, the model
 * and that writer share the synchronized tableLineList. The volatile flags busyGlobalSemaphor and
 * writingStashLineList make UI actions, reads and writes wait for one another. Row states (busy,
 * warning, default) are set on rootTableLine by row index, so many methods convert between view
 * and model rows or refresh the whole table when a row sorter is active.
 */
package gui.tables;

import com.dukascopy.api.IContext;
import com.dukascopy.api.IEngine;
import com.dukascopy.api.IIndicators;
import com.dukascopy.api.Instrument;
import com.dukascopy.api.OfferSide;
import com.dukascopy.api.Period;

import gui.AWTUtil;
import gui.NoCloseFrame;

import io.MySQLConnect;
import io.SFXTools;
import io.TextUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.CellEditor;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import mystrategies.tradingstrategies.TradingStrategy;

/**
 * The writeFile, writeFile2ZIP, sleep and psErr members used below are inherited through
 * MySQLConnect; everything else is in this class or its nested view and model.
 */
public class TableFramework extends MySQLConnect {
	// GUI
	private JPanel mainPanel;
	private JScrollPane mainScrollPane;
	private JPanel putIn = null;
	/**
	 * Created in init and never replaced; nearly every method casts its model to StashTableModel,
	 * so the table must keep the model its own constructor installs.
	 */
	StashTable stashTable;

	private JButton startButton;
	private JButton addButton;
	private JButton deleteButton;
	public JButton deleteAllButton;
	private JButton closeAllButton;
	private JButton importButton;
	private JButton exportButton;

	private JLabel  maxMarginLabel;
	private JTextField maxMarginField;
	
	/**
	 * When true, single-row delete, delete-all and fill-column first ask for confirmation, and the
	 * affected row is shown in the warning state while the dialog is open.
	 */
	private boolean confirmButtons;

	/**
	 * A volatile flag used as a cooperative busy marker between the writer thread and UI actions,
	 * so each thread sees the other's update. Nothing blocks on it except the explicit wait loops.
	 */
	public volatile boolean busyGlobalSemaphor = false;
	/**
	 * Set by closeWindow; the auto-writing thread checks it at the top of each round and ends its
	 * loop when it is true.
	 */
	public boolean stopRequested = false;

	/**
	 * Path of the CSV file, or the entry name inside zipFileName when that is set; import, export
	 * and the file-switching methods swap it temporarily or permanently.
	 */
	public String fileName = null;
	public String zipFileName = null;

	private IContext context = null;
	/**
	 * Rows in model order; single calls on the wrapper are atomic, but the loops that must see a
	 * consistent list wrap themselves in synchronized(tableLineList), as the reads and
	 * createWriteString do.
	 */
	private List<TableLine> tableLineList = Collections.synchronizedList(new ArrayList<TableLine>());

	public Color busyLineColor = Color.RED;
	public Color warningLineColor = Color.YELLOW;
	public Color defaultLineColor = Color.WHITE;

	/**
	 * True only while writeLines builds and writes the file; readLines and readTable poll it in 1
	 * ms steps before touching the list.
	 */
	private volatile boolean writingStashLineList = false;

	private PrintStream out = null;
	private PrintStream err = null;
	
	public String name = "StashTable";
	/**
	 * Message threshold: level 2 enables progress messages such as reading and writing, level 4
	 * also logs every write command; refreshLogging overwrites it from the strategy when one is
	 * set.
	 */
	public int logging = 2;
	public boolean tableIsEditable = true;

	/**
	 * False turns the instance into a bare table: no edit buttons or popup edit items, no button
	 * panel, no automatic load and no frame or host panel placement.
	 */
	private boolean usedata = true;
	/**
	 * Together with usedata, makes init read the file and start the automatic writer.
	 */
	private boolean readWriteData = true;
	private NoCloseFrame f = null;
	public TableLine rootTableLine = null;
	private TradingStrategy tradingStrategy = null;

	private Locale locale = Locale.ENGLISH;
	private boolean addStartStopButton = false;
	private boolean addMaxMarginField= false;
	private boolean opaque = false;
	private boolean addScrollPane = true;
	private boolean displayFrame = true;
	private boolean neverClose = false;
	public boolean alwaysExit = false;
	/**
	 * Second table whose activated rows can be copied into this one through the template-import
	 * popup item; fOtherSelection is the frame created for it on first use.
	 */
	private TableFramework otherSelection = null;
	private NoCloseFrame fOtherSelection = null;
	/**
	 * Move-up and move-down items are only added when this is true and no auto sorter is used.
	 */
	private boolean useRowShifting = true;
	private boolean useEditMenuItems = true;
	
	private JPanel buttonPanel = null;
	private JPanel impexpPanel = null;
	private JPanel buttonBigPanel = null;
	/**
	 * When true, fileName is read as a classpath resource and writeLines refuses to write, as does
	 * startWritingAuto.
	 */
	public boolean readLineFromResource = false;
	private boolean useAutoSorter  = true;
	/**
	 * Non-null only when useAutoSorter was set at construction; while it is non-null, view and
	 * model row orders may differ, so updates fire whole-table events instead of single-row ones.
	 */
	private TableRowSorter rowSorter = null;
	
	/**
	 * View row and column of the last mouse release or popup opening, -1 until the first one;
	 * popup actions and row colour resets act on these, not on the live selection.
	 */
	private int lastSelectedRow = -1;
	private int lastSelectedColumn = -1;

	private JFileChooser fileChooser;
	/**
	 * Loop condition of the writer thread; setting it false ends the loop after the current round.
	 */
	public boolean startWritingAuto = true;

	/**
	 * Pulls the context and logging level from the strategy; called at construction and at the
	 * start of every read and write, so level changes in the strategy take effect on the next file
	 * access.
	 */
	private void refreshLogging() {
		if (tradingStrategy != null) {
			context = tradingStrategy.context;
			logging = tradingStrategy.logging;
		}
	}

	/**
	 * Delegates with no strategy, so context stays null: console output goes to System.out and
	 * System.err, the scroll pane gets a fixed size, and wait loops never see a stopped context.
	 */
	public TableFramework(String name, 
								JPanel putIn,
								boolean neverClose,
								String fileName,
								boolean usedata,
								boolean readWriteData,
								TableLine rootTableLine,
								Locale locale,
								boolean confirmButtons,
								boolean tableIsEditable,
								boolean addStartStopButton,
								boolean addMaxMarginField,
								boolean opaque,
								boolean addScrollPane,
								TableFramework otherSelection,
								boolean useRowShifting,
								boolean useEditMenuItems,
								boolean displayFrame,
								boolean useAutoSorter,
								String zipFileName) {
		this(name, null, putIn, neverClose, fileName, 
				usedata,
				readWriteData,
				rootTableLine,
				locale,
				confirmButtons,
				tableIsEditable,
				addStartStopButton,
				addMaxMarginField,
				opaque,
				addScrollPane,
				otherSelection,
				useRowShifting,
				useEditMenuItems,
				displayFrame,
				useAutoSorter,
				zipFileName);
	}


	public TableFramework(String name, 
								TradingStrategy tradingStrategy, 
								JPanel putIn,
								boolean neverClose,
								String fileName,
								boolean usedata,
								boolean readWriteData,
								TableLine rootTableLine,
								Locale locale,
								boolean confirmButtons,
								boolean tableIsEditable,
								boolean addStartStopButton,
								boolean addMaxMarginField,
								boolean opaque,
								boolean addScrollPane,
								TableFramework otherSelection,
								boolean useRowShifting,
								boolean useEditMenuItems,
								boolean displayFrame,
								boolean useAutoSorter,
								String zipFileName) {
		// All fields are assigned before init runs, because init and the nested table and model
		// constructors read them, for example rootTableLine for the columns and useAutoSorter,
		// locale and useEditMenuItems for the menus.
		this.name = name;
		this.tradingStrategy = tradingStrategy;
		// Must follow the strategy assignment, since init picks the console streams from the
		// context this copies.
		refreshLogging();
		this.putIn = putIn;
		this.neverClose = neverClose;
		this.fileName = fileName;
		this.usedata = usedata;
		this.readWriteData = readWriteData;
		this.tableIsEditable = tableIsEditable;
		this.rootTableLine = rootTableLine;
		this.locale = locale;
		this.confirmButtons = confirmButtons;
		this.addStartStopButton = addStartStopButton;
		this.addMaxMarginField = addMaxMarginField;
		this.opaque = opaque;
		this.addScrollPane = addScrollPane;
		this.otherSelection = otherSelection;
		this.useRowShifting = useRowShifting;
		this.useEditMenuItems = useEditMenuItems;
		this.displayFrame = displayFrame;
		this.useAutoSorter = useAutoSorter;
		this.zipFileName = zipFileName;
		
		// Without data the edit buttons are never created and the popup gets no edit items.
		if (!usedata) {
			this.useEditMenuItems = false;
		}
		
		// When usedata and readWriteData are both true, init loads the file and starts the writer
		// thread, so a new instance begins writing on its own.
		init();
	}

	public void setNewZipFileName(String zipFileName) {
		this.zipFileName = zipFileName;
	}

	/**
	 * Re-enables reading and writing and starts a further writer thread through the model; each
	 * call adds its own thread, each ending on its own stop checks.
	 */
	public void startWritingAuto() {
		this.readWriteData = true;
		 // Held while the thread is launched and the buttons are updated, so a writer round that
		 // comes due meanwhile waits for it.
		 busyGlobalSemaphor = true;
		 StashTableModel model = (StashTableModel) stashTable.getModel();
		 model.startWritingAuto();
		 updateButtonStates();
		 busyGlobalSemaphor = false;		
	}

	public void refreshAllModelActiveField() {
		StashTableModel model = (StashTableModel) stashTable.getModel();
		model.refreshAllModelActiveField();
	}

	

	/* Statics */
	
	private static TableLine createNewTLTest() {
		// Demo template with one column of each kind, used only by main.
		TableLine tl = new TableLine(true, true);
		
		tl.add(new IdColumn("a", "abc", 30, 30, false));
		tl.add(new InstrumentColumn("Instruments", Instrument.EURUSD, 100, 100, true, Instrument.values()));
		tl.add(new BooleanColumn("on", Boolean.valueOf(false), 50, 50, true));
		tl.add(new BasicColumn("info", "", 50, 50, true));
		tl.add(new ComboBoxColumn("Beschreibung", "empty", 150, 250, true));
		tl.add(new SpinnerColumn("Beschreibung2", "0.1", 150, 250, true, 0.0, 100.0, 0.1, 1, 2));
		tl.add(new PeriodColumn("Period", Period.ONE_HOUR, 150, 250, true, true));
		tl.add(new ColoredSpinnerColumn("Number", Double.valueOf(-0.5), 150, 250, true, 2, true));
		tl.add(new MATypeColumn("MA", IIndicators.MaType.EMA, 150, 250, true));
		// The anonymous subclass supplies the click action, here only printing the model cell
		// position.
		tl.add(new ButtonColumn("Button", Boolean.valueOf(false), 50, 50, true, "ok") {
			public void buttonClicked(int row, int col, JTable table) {
				System.out.println("button clicked in row: " + row + ", column " + col);
			}
		});
		tl.add(new ColorColumn("Color", Color.green, 150, 250, true, true, true));
		tl.add(new DateTimeColumn("Start time",
								  null, 
								  100, 200, 
								  true, 
								  null, 
								  TimeZone.getTimeZone("UTC"),
								  "HH:mm:ss",
								  true,
								  true));

		return tl;
	}



	/**
	 * Second demo template mixing instrument, boolean, period, spinner, offer-side, date-time and
	 * text columns; main opens it with a zip archive as storage.
	 */
	private static TableLine createNewTLMarisTest() {
		TableLine tl = new TableLine(true, true);
		
	    tl.add(new InstrumentColumn("Instrument", Instrument.EURUSD, 100, 100, true, Instrument.values()));
	    tl.add(new BooleanColumn("Hedge Basket", Boolean.valueOf(false), 50, 50, true));
	    tl.add(new InstrumentColumn("Basket 2nd instrument", Instrument.GBPUSD, 150, 150, true, Instrument.values()));
	    tl.add(new InstrumentColumn("Basket 3rd instrument ", Instrument.EURGBP, 150, 150, true, Instrument.values()));
	    tl.add(new PeriodColumn("Period", Period.ONE_HOUR, 75, 250, true, true));
	    tl.add(new SpinnerColumn("Fast EMA Time Period", Integer.valueOf(10), 160, 250, true, 1.0, 1000.0, 1.0, 1, 2));
	    tl.add(new SpinnerColumn("Slow EMA Time Period", Integer.valueOf(20), 160, 250, true, 1.0, 1000.0, 1.0, 1, 2));
	    tl.add(new SpinnerColumn("Minimum pip size movement", 0.0, 180, 250, true, 0.0, 100.0, 0.1, 1, 2));
	    tl.add(new BooleanColumn("Check on daily pivot", Boolean.valueOf(true), 140, 100, true));
	    tl.add(new BooleanColumn("Check on R1 or S1", Boolean.valueOf(true), 120, 100, true));
	    tl.add(new SpinnerColumn("Distance pips", 20.0, 180, 250, true, 0.0, 100.0, 0.1, 1, 2));
	    tl.add(new BooleanColumn("Auto distance", Boolean.valueOf(true), 100, 100, true));
	    tl.add(new SpinnerColumn("Auto Distance adjustment %", 90.0, 200, 250, true, 0.0, 100.0, 0.1, 1, 2));
	    tl.add(new SpinnerColumn("Risk per trade for initial lot %", 1.0, 180, 250, true, 0.0, 100.0, 0.1, 1, 2));
	    tl.add(new SpinnerColumn("Multiplier", 2.0, 70, 250, true, 0.0, 100.0, 0.1, 1, 2));
	    tl.add(new BooleanColumn("Simultaneous long/short", Boolean.valueOf(true), 130, 150, true));
	    tl.add(new OfferSideColumn("Offer Side", OfferSide.BID, 70, 150, true));
	    tl.add(new SpinnerColumn("Max # of positions", Integer.valueOf(100), 180, 250, true, 1.0, 1000.0, 1.0, 1, 2));
	    tl.add(new BooleanColumn("Use start/end time", Boolean.valueOf(false), 100, 100, true));
	    tl.add(new DateTimeColumn("Open", null, 160, 250, true));
	    tl.add(new BasicColumn("Secret key", "", 180, 1000, true, true, "secret key of account", true));

		return tl;
	}


	/**
	 * Opens two demo tables in their own frames; alwaysExit on the first one makes confirming the
	 * close of that frame end the whole JVM.
	 */
	public static void main(String args[]) {
		TableLine tlmaris = createNewTLMarisTest();
		TableFramework om = new TableFramework("test", 
												null, 
												null, 
												false, 
												"StashLineSampleTestData.csv", 
												true, true, 
												tlmaris,
												Locale.ENGLISH, 
												true, true, true, false, false, false, null, true, true, true, 
												true, "/home/jdoe/temp/test2.zip");
		om.logging = 2;
		om.alwaysExit = true;
		
		// Replaces the first cell in that column equal to NZDJPY; on a table with no rows it
		// returns false and changes nothing.
		om.replaceObjectInColumn("Basket 2nd instrument", Instrument.NZDJPY, Instrument.BTCUSD);
		
		TableLine tl = createNewTLTest();
		new TableFramework("test", 
				null, 
				null,
				false, 
				"/home/jdoe/temp/StashLineTestData.csv", 
				true, 
				true, 
				tl,
				Locale.ENGLISH, 
				true, 
				true, true, true, false, false, null, true, true, true, true, null);		
	}

	
	public NoCloseFrame getFrame() {
		return f;
	}
	
	public JPanel getPutIn() {
		return putIn;
	}

	/**
	 * The running state is held only in the button text: "stop" means running, and a table without
	 * the button always counts as stopped, which isCellEditable relies on.
	 */
	public boolean isStartButtonStarted() {
		if (startButton == null) {
			return false;
		}
		if (startButton.getText().equals("stop")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Resets the label and colour directly, without firing the button's listener.
	 */
	public void stopStartButton() {
		if (startButton == null) {
			return;
		}
		if (!startButton.getText().equals("start")) {
			startButton.setText("start");
			startButton.setBackground(Color.green);
		}
	}

	public void setTableEditable(boolean tableEditable) {
		setTableEditable(tableEditable, true);
	}
	
	/**
	 * Turning editing off hides the button panel and removes the popup edit items; turning it on
	 * shows the panel and restores the popup items only when showMenuItems is true. Cell editing
	 * itself follows tableIsEditable through isCellEditable.
	 */
	public void setTableEditable(boolean tableEditable, boolean showMenuItems) {
		this.tableIsEditable = tableEditable;
		if (!tableEditable) {
			hideAllEditItems();
		} else {
			if (showMenuItems) {
				showAllEditItems();
			} else {
				showEditItemsExceptPopup();				
			}
		}
	}

	/**
	 * Returns -1.0 when the table was built without the margin field; otherwise the field text is
	 * parsed by TextUtil.
	 */
	public double getMaxMargin() {
		if (maxMarginField == null) {
			return -1.0;
		}
		return TextUtil.parseDouble(maxMarginField.getText());
	}

	/**
	 * Only valid when the table was built with the margin field, since the field is null
	 * otherwise.
	 */
	public void setMaxMargin(double value) {
		maxMarginField.setText(String.valueOf(value));
	}
	
	/**
	 * Repaints all rows, then recomputes every row's busy or default state; that recomputation
	 * also sets fireNewWrite, so the writer checks the file in its next short wait.
	 */
	public void refreshAll() {
		StashTableModel model = (StashTableModel) stashTable.getModel();
		model.fireTableDataChanged();
		model.refreshAllModelActiveField();
	}

	public void refreshAll(String columnName) {
		int column = getColumn(columnName);
		if (column >= 0) {
			refreshAll(column);			
		}
	}
	
	/**
	 * Without a sorter one cell event is fired per row; with a sorter allRowsChanged is used
	 * instead so the sorter rebuilds its view-to-model mapping, and the column argument plays no
	 * part.
	 */
	public void refreshAll(int column) {
		StashTableModel model = (StashTableModel) stashTable.getModel();
		if (rowSorter == null) {
			for (int y = 0; y < model.getRowCount(); y++) {				
				model.fireTableCellUpdated(y, column);
			}
			return;			
		} else {
			rowSorter.allRowsChanged();
		}
	}

	public void stopCellEditing() {
		stashTable.stopCellEditing();
	}	
	
	/**
	 * Finds the line's model position by comparing ids; with a sorter the whole table is
	 * refreshed, since that model position need not be the visible one.
	 */
	public void refreshLine(TableLine zl) {
		int counter = 0;
		for (TableLine check : tableLineList) {
			if (check.getId().equals(zl.getId())) {
				break;
			}
			counter++;
		}
		StashTableModel model = (StashTableModel) stashTable.getModel();
		if (rowSorter != null) {
			model.fireTableDataChanged(); 
		} else {
			model.fireTableRowsUpdated(counter, counter);			
		}
	}

	
	public boolean tableIsUnavailable = false;
	/**
	 * Marks every row index as unavailable on the template; setTableDefault undoes this by
	 * recomputing each row's busy or default state from its activation.
	 */
	public void setTableUnavailable() {
		tableIsUnavailable = true;
		for (int rowIndex = 0; rowIndex < tableLineList.size(); rowIndex++) {
			rootTableLine.setUnavailable(rowIndex);
		}
		StashTableModel model = (StashTableModel) stashTable.getModel();
		model.fireTableDataChanged();
	}
	
	public void setUnavailable(int rowIndex) {
		rootTableLine.setUnavailable(rowIndex);
		StashTableModel model = (StashTableModel) stashTable.getModel();
		model.fireTableRowsUpdated(rowIndex, rowIndex);
	}	
	
	public boolean isUnavailable(int rowIndex) {
		return rootTableLine.isUnavailable(rowIndex);
	}	
	
	/**
	 * The row index is a model index, because getTableLine reads the list directly.
	 */
	public void setEdit(int rowIndex, boolean value) {
		getTableLine(rowIndex).setEdit(value);
	}
	
	public void setDefault(int rowIndex) {
		rootTableLine.setDefault(rowIndex);
		StashTableModel model = (StashTableModel) stashTable.getModel();
		if (rowSorter != null) {
			model.fireTableDataChanged();
		} else {
			model.fireTableRowsUpdated(rowIndex, rowIndex);			
		}
	}

	public void setTableDefault() {
		tableIsUnavailable = false;
		StashTableModel model = (StashTableModel) stashTable.getModel();
		int rowIndex = 0;
		for (TableLine tl : tableLineList) {
			model.refreshModelActiveField(tl, rowIndex);
			rowIndex++;
		}
		model.fireTableDataChanged();
	}

	
	/**
	 * Both removal methods match lines by equals and fire a table event only when something was
	 * removed.
	 */
	public synchronized boolean removeLine(TableLine tl) {
		StashTableModel model = (StashTableModel) stashTable.getModel();
		return model.removeLine(tl);				
	}

	public synchronized boolean removeLines(Collection<TableLine> toBeRemoved) {
		StashTableModel model = (StashTableModel) stashTable.getModel();
		return model.removeLines(toBeRemoved);				
	}

	
	/**
	 * Ends any open edit first so the editor does not write into a row that is about to vanish,
	 * pauses 200 ms, then clears while busyGlobalSemaphor keeps the writer from building its text
	 * at the same time.
	 */
	public synchronized void clearTable() {
		if (logging >= 2) p("clearing table of " + name);
		busyGlobalSemaphor = true;
	    stashTable.stopCellEditing();
		sleep(200);
		StashTableModel model = (StashTableModel) stashTable.getModel();
		model.clearTable();
		updateButtonStates();
		busyGlobalSemaphor = false;
	}
	
	
	/**
	 * Removes the edit buttons from the panel for good, unlike hideAllEditItems, which only hides
	 * the panel.
	 */
	public void removeLineEditItems() {
		stashTable.removePopupItems();
		if (buttonPanel == null) {
			return;				
		}
		if (addButton != null) buttonPanel.remove(addButton);
		if (importButton != null) buttonPanel.remove(importButton);
		if (exportButton != null) buttonPanel.remove(exportButton);
		if (deleteButton != null) buttonPanel.remove(deleteButton);
		if (deleteAllButton != null) buttonPanel.remove(deleteAllButton);		
	}

	public void removeImpExpPanel() {
		if (impexpPanel != null && buttonBigPanel != null) {
			buttonBigPanel.remove(impexpPanel);
		}
	}

	public void removeButtonPanel() {
		if (buttonPanel != null && buttonBigPanel != null) {
			buttonBigPanel.remove(buttonPanel);
		}
	}

	
	/**
	 * Returns early when no button panel was built, after still removing the popup items.
	 */
	public void hideAllEditItems() {
		stashTable.removePopupItems();
		if (buttonPanel == null) {
			return;				
		}
		buttonPanel.setVisible(false);
	}

	public void showAllEditItems() {
		stashTable.addPopupItems();
		if (buttonPanel == null) {
			return;				
		}
		buttonPanel.setVisible(true);
	}
	
	public void showEditItemsExceptPopup() {
		if (buttonPanel == null) {
			return;				
		}
		buttonPanel.setVisible(true);
	}
	
	
	public void setBusyCursor() {
		AWTUtil.setBusyCursor(this.mainPanel);
	}

	public void setNormalCursor() {
		AWTUtil.setDefaultCursor(this.mainPanel);
	}
	

	public void setEnabled() {
		this.stashTable.setEnabled(true);
	}

	public void setDisabled() {
		this.stashTable.setEnabled(false);
	}


	
	/**
	 * Order matters here: the panels and output streams come first, the table (with model,
	 * columns, popup and sorter) next, then the buttons and buildGui, the listeners, the initial
	 * load, the frame or host placement and finally the file chooser.
	 */
	public void init() {
		System.out.println("init table " + name + " ...");
		mainPanel = new JPanel(new BorderLayout());
		if (addScrollPane) {
			mainScrollPane = new JScrollPane(mainPanel);
			// The fixed 1400 by 200 preferred size is applied only when there is no context.
			if (context == null) {
				mainScrollPane.setPreferredSize(new Dimension(1400, 200));				
			}
			mainScrollPane.setOpaque(opaque);
			mainScrollPane.getViewport().setOpaque(opaque);
		}
		mainPanel.setOpaque(opaque);

		// With a context, messages from p and pErr go to the strategy console streams instead of
		// the standard streams.
		if (context == null) {
			out = System.out;
			err = System.err;
		} else {
			out = context.getConsole().getOut();
			err = context.getConsole().getErr();			
		}
		stashTable = new StashTable();
		setBusyCursor();
		if (addStartStopButton) {
			startButton = new JButton("start");
			startButton.setBackground(Color.green);
		}
		// Only Locale.GERMAN gets German labels; every other locale falls back to English.
		if (locale == Locale.GERMAN) {
			if (useEditMenuItems) {
				addButton = new JButton("Neu");
				deleteButton = new JButton("Löschen");
				deleteAllButton = new JButton("Alle Löschen");
			}
			closeAllButton = new JButton("Panik");
		} else {
			if (useEditMenuItems) {
				addButton = new JButton("add row");
				deleteButton = new JButton("remove row");
				deleteAllButton = new JButton("remove all");
			}
			closeAllButton = new JButton("Panic");
		}
		// Import and export buttons are always created, but they only appear when buildGui builds
		// the button column.
		importButton = new JButton("Import");
		exportButton = new JButton("Export");
		if (addMaxMarginField) {
			maxMarginLabel = new JLabel("max margin %");
			maxMarginField = new JTextField("50");
		}
		buildGui();

		updateButtonStates();

		if (addStartStopButton) {
			// Ends any open edit, then toggles between "start" on green and "stop" on red; that
			// label is the running state read by isStartButtonStarted.
			startButton.addActionListener(new ActionListener(){
				public void actionPerformed(final ActionEvent e) {
					stashTable.stopCellEditing();
					if (startButton.getText().equals("start")) {
						startButton.setText("stop");
						startButton.setBackground(Color.red);
					} else {
						startButton.setText("start");
						startButton.setBackground(Color.green);
					}
				}
			});
		}

		if (useEditMenuItems) {
			addButton.addActionListener(new ActionListener(){
				public void actionPerformed(final ActionEvent e) {
					addNewTableLineAtEnd();
				}
			});
			
			// The selected view row is converted to a model row to fetch the line that the
			// confirmation dialog refers to.
			deleteButton.addActionListener(new ActionListener(){
				public void actionPerformed(final ActionEvent e) {
					if (!tableIsEditable) {
						return;
					}

					int selectedRow = stashTable.getSelectedRow();

					if (selectedRow < 0) {
						return;
					}

					StashTableModel model = (StashTableModel) stashTable.getModel();

					TableLine tableLine = null;
					synchronized(tableLineList) {
						tableLine = tableLineList.get(stashTable.convertRowIndexToModel(selectedRow));
					}
					stashTable.repaint();

					if (confirmButtons) {
						if (!menuRemoveCheck(tableLine, selectedRow)) {
							return;
						}
					}

					// Spins in 1 ms steps until no write, read or clear holds busyGlobalSemaphor,
					// then removes the converted model row; a stopped strategy ends the wait
					// without removing anything.
					while (true) {
						if (!busyGlobalSemaphor) {
							stashTable.stopCellEditing();
							if (selectedRow >= 0) {
								int selectedModelRow = stashTable.convertRowIndexToModel(selectedRow);
								model.removeLine(selectedModelRow);
							}
							updateButtonStates();
							refreshAllModelActiveField();
							return;
						} else {
							sleep(1);
						}
						if (context != null && context.isStopped()) {
							return;
						}
					}
				}
			});

			// Asks once for deleting everything and a second time when at least one row is
			// activated; declining either dialog leaves the table unchanged.
			deleteAllButton.addActionListener(new ActionListener(){
				public void actionPerformed(final ActionEvent e) {
					if (!tableIsEditable) {
						return;		
					}
					if (confirmButtons) {
						if (locale == Locale.GERMAN) {
							if (!AWTUtil.check(f, "Löschen ALLER Zeilen. Sind Sie sicher?")) {
								return;					
							}
						} else {
							if (!AWTUtil.check(f, "Preparing to delete all table contents. Are you sure?")) {
								return;
							}
						}
						boolean foundActiveOne = false;
						boolean foundRunningOne = false;
						for (TableLine tl : tableLineList) {
							if (tl.isActivated()) {
								foundActiveOne = true;
								break;
							}
						}

						if (foundActiveOne) {
							if (locale == Locale.GERMAN) {
								if (!AWTUtil.check(f, "Es gibt aktive Zeilen.\n" + 
																	"Sind Sie wirklich sicher,\n" +
																	"alle Zeilen zu löschen?")){
									return;
								}
							} else {
								if (!AWTUtil.check(f, "Your table contains active rows.\n" + 
										"Are you really sure\n" +
										"to delete all lines?")){
									return;
								}
							}
						}
						if (foundRunningOne) {
							if (!AWTUtil.check(f, "Es gibt mind. einen GH in Aktion.\n" + 
									"Sind Sie wirklich sicher,\n" +
									"alle Zeilen zu löschen?\n" + 
									"Die laufende GH Zeile darf nicht gelöscht werden.")){
								return;
							}
						}
					}
					clearTable();
				}
			});
		}


		// Points fileName at the chosen CSV and clears zipFileName so readTable reads from disk,
		// then restores both. readLines cached the imported path, so the next writer round sees a
		// different cache key and writes the imported rows to the original target.
		importButton.addActionListener(new ActionListener(){
			public void actionPerformed(final ActionEvent e) {
				File selectedFile = chooseFile(false);
				if (selectedFile == null) {
					return;
				}
				System.out.println("selectedFile = " + selectedFile.getPath());
				if (selectedFile != null) {
					if (!SFXTools.fileExists(selectedFile)) {
						return;
					}
					String fileNameOldValue = fileName;
					fileName = selectedFile.getPath();
					String zipFileNameOldValue = zipFileName;
					zipFileName = null;
					readTable();
					fileName = fileNameOldValue;
					zipFileName = zipFileNameOldValue;
				}
			}
		});

		// Asks before overwriting an existing file, writes with force to the chosen path, then
		// restores the stored paths; because the cache then holds the exported path, the next
		// writer round rewrites the original target as well.
		exportButton.addActionListener(new ActionListener(){
			public void actionPerformed(final ActionEvent e) {
				File selectedFile = chooseFile(true);
				if (selectedFile == null) {
					return;
				}
				System.out.println("selected file for save = " + selectedFile.getPath());
				if (selectedFile != null) {
					if (SFXTools.fileExists(selectedFile)) {					
						int result = AWTUtil.showConfirmDialog(mainPanel, "Soll die Datei " + selectedFile.getName() + " wirklich überschrieben werden?");
						if (result != JOptionPane.OK_OPTION) {
							return;
						}
					}
					String fileNameOldValue = fileName;
					fileName = selectedFile.getPath();
					String zipFileNameOldValue = zipFileName;
					zipFileName = null;
					saveTable(true);
					fileName = fileNameOldValue;
					zipFileName = zipFileNameOldValue;
				}
			}
		});
		
		
		// Never shown by this class; getCloseAllButton gives callers access to it.
		closeAllButton.setVisible(false);

		// On every selection change the delete buttons are re-enabled or disabled and the row last
		// used by the popup or mouse is set back to the default state.
		stashTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent event) {
				updateButtonStates();
				if (lastSelectedRow >= 0) {
					rootTableLine.setDefault(lastSelectedRow);
					StashTableModel model = (StashTableModel) stashTable.getModel();
					if (rowSorter != null) {
						stashTable.repaint();
					} else {
						model.fireTableRowsUpdated(lastSelectedRow, lastSelectedRow);		
					}
				}
			}
		});


		// Records the view cell under the pointer, ignoring releases outside any cell, and passes
		// it to the overridable left or right click hooks by checking the button mask.
		stashTable.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				Point point = e.getPoint();
				int column = stashTable.columnAtPoint(point);
				int row = stashTable.rowAtPoint(point);
				if (column < 0 || row < 0) {
					return;
				}
				lastSelectedRow = row;
				lastSelectedColumn = column;
				if ((e.getModifiers() & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK) {
					leftMouseClicked(row, column);
				} else if ((e.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK) {
					rightMouseClicked(row, column);
				}
			}
		});

		// Initial load and writer start, holding busyGlobalSemaphor so no UI action overlaps; the
		// writer itself sleeps 5 s before its first round.
		StashTableModel model = (StashTableModel) stashTable.getModel();
		if (model != null && usedata && readWriteData) {
			busyGlobalSemaphor = true;
			model.readLines();
			model.startWritingAuto();
			updateButtonStates();
			busyGlobalSemaphor = false;
		}
		
		// Without a host panel the frame is created later on the event thread, so f stays null
		// until that runnable has run.
		if (usedata) {
			if (putIn == null) {
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						String labeling = name;
						// With an account and engine, the title gets the account user name and,
						// for a test engine, the word Backtest.
						if (context != null) {	
							if (context.getAccount() != null && context.getEngine() != null) {
								labeling += " " + context.getAccount().getUserName();
								if (context.getEngine().getType() == IEngine.Type.TEST) {
									labeling += " Backtest";
								}
							}
						}
						String message = "Are you sure you want to close this window?";
						if (locale == Locale.GERMAN) {
							message = "Sind Sie sich sicher, dieses Fenster zu schließen?";
						}
						if (labeling != null) {
							message += "\n" + labeling;
						}
						// A never-close frame gets no confirmation; otherwise confirming the close
						// exits the JVM when alwaysExit is set and just hides the frame when it is
						// not.
						if (neverClose) {
							f = new NoCloseFrame(labeling, true);
						} else {
							f = new NoCloseFrame(labeling, message) {
								private static final long serialVersionUID = 5646464L;
								public void yesClose() {
									if (alwaysExit) {
										System.exit(0);										
									} else {
										f.setVisible(false);									
									}
								}
							};
						}
						if (addScrollPane) {							
							f.add(mainScrollPane);
						} else {
							f.add(mainPanel);
						}
						f.setPreferredSize(new Dimension(1300, 300));
						f.pack();
						f.setVisible(displayFrame);				
					}
				});
			} else {
				// The host panel's layout is replaced, and the table content is placed at its
				// center.
				putIn.setLayout(new BorderLayout());
				if (addScrollPane) {
					putIn.add(mainScrollPane, BorderLayout.CENTER);
				} else {
					putIn.add(mainPanel, BorderLayout.CENTER);
				}
			}
		}

		initFileChooser();
		
		setNormalCursor();
		p("init finished of table " + name + " ...");
	}

	
	public void leftMouseClicked(int rowNumber, int columnNumber) {
		lastSelectedRow = rowNumber;
		lastSelectedColumn = columnNumber;
	}

	public void rightMouseClicked(int rowNumber, int columnNumber) {
	}

	/**
	 * Puts the row into the warning state, asks in the current language, then restores busy or
	 * default from the line's activation and refreshes; the return value is the user's answer, and
	 * selectedRow is a view row.
	 */
	public boolean confirmRow(TableLine tableLine, 
									int selectedRow, 
									String textGerman, 
									String textEnglish) {
		StashTableModel model = (StashTableModel) stashTable.getModel();
		boolean result = true;
		rootTableLine.setWarning(selectedRow);
		if (rowSorter != null) {
			model.fireTableDataChanged();
		} else {
			model.fireTableRowsUpdated(selectedRow, selectedRow);			
		}
		if (locale == Locale.GERMAN) {
			if (!AWTUtil.check(f, textGerman)) {
				result = false;
			}
		} else {
			if (!AWTUtil.checkEnglish(f, textEnglish)) {
				result = false;
			}
		}
		model.refreshModelActiveField(tableLine, stashTable.convertRowIndexToModel(selectedRow));
		if (tableLine.isActivated()) {
			rootTableLine.setBusy(selectedRow);
		} else {
			rootTableLine.setDefault(selectedRow);
		}
		if (rowSorter != null) {
			model.fireTableDataChanged();
		} else {
			model.fireTableRowsUpdated(selectedRow, selectedRow);			
		}
		return result;
	}

	public TableLine addNewTableLineAtEnd() {
		return addNewTableLineAtEnd(false);
	}
	
	/**
	 * The force flag bypasses the editable check; the new line comes from the template and is
	 * appended at the model end.
	 */
	public TableLine addNewTableLineAtEnd(boolean force) {
		if (!force && !tableIsEditable) {
			return null;
		}
	    stashTable.stopCellEditing();
	    
		StashTableModel model = (StashTableModel) stashTable.getModel();
		TableLine nTableLine = createStashLine();
		model.insertLine(nTableLine);
		updateButtonStates();
		return nTableLine;
	}

	/**
	 * Unlike the no-argument form, this inserts the given line and skips the editable check.
	 */
	public void addNewTableLineAtEnd(TableLine nTableLine) {
	    stashTable.stopCellEditing();
	    StashTableModel model = (StashTableModel) stashTable.getModel();
		model.insertLine(nTableLine);
		updateButtonStates();
	}

	/**
	 * Appends all lines with one data-changed event through the model.
	 */
	public void addNewTableLinesAtEnd(Collection<TableLine> tableLines) {
	    stashTable.stopCellEditing();
	    StashTableModel model = (StashTableModel) stashTable.getModel();
		model.insertLines(tableLines);
		updateButtonStates();
	}

	
	/**
	 * Linear search of the model rows by id.
	 */
	public boolean checkIfIdExits(String id) {
		for (TableLine check : tableLineList) {
			if (check.getId().equals(id)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Matches on string form, so a cell holding the Integer 10 matches content "10"; null rows and
	 * null cell values are skipped and the first match in model order wins.
	 */
	public TableLine getTableLineOnFieldAndContent(String field, Object content) {
		if (tableLineList == null || tableLineList.size() == 0) {
			return null;
		}
		for (TableLine check : tableLineList) {
			if (check == null) {
				continue;
			}
			Object value = check.getValue(field);
			if (value != null && value.toString().equals(content.toString())) {
				return check;
			}
		}
		return null;
	}

	
	/**
	 * Substring match on the string forms; the first line in model order wins.
	 */
	public TableLine getFirstTableLineOnFieldAndPartialContent(String field, Object content) {
		for (TableLine check : tableLineList) {
			Object value = check.getValue(field);
			if (value != null && value.toString().indexOf(content.toString()) >= 0) {
				return check;
			}
		}
		return null;
	}

	
	/**
	 * A single object is wrapped in a one-element vector so all variants share the vector search.
	 */
	public Vector<TableLine> getTableLineOnFieldAndPartialContent(String field, Object content) {
		if (content instanceof Vector) {
			return getTableLineOnFieldAndPartialContent(field, (Vector) content, null);	
		}
		Vector<Object> contentVector = new Vector<Object>(1);
		contentVector.add(content);
		return getTableLineOnFieldAndPartialContent(field, contentVector, null);	
	}

	
	/**
	 * A null content gives a null result; a non-vector forbidden value is wrapped the same way as
	 * the content.
	 */
	public Vector<TableLine> getTableLineOnFieldAndPartialContent(String field, Object content, Object mustNotContain) {
		Vector<Object> contentVector = null;
		if (content != null) {
			if (content instanceof Vector) {
				contentVector = (Vector) content;	
			} else {
				contentVector = new Vector<Object>(1);
				contentVector.add(content);
			}			
		}
		Vector<Object> mustNotContainVector = null;
		if (mustNotContain != null) {
			if (mustNotContain instanceof Vector) {
				mustNotContainVector = (Vector) mustNotContain;	
			} else {
				mustNotContainVector = new Vector<Object>(1);
				mustNotContainVector.add(mustNotContain);
			}
		}
		return getTableLineOnFieldAndPartialContent(field, contentVector, mustNotContainVector);	
	}

	
	/**
	 * A line is returned when its value contains any content string and no forbidden string; for a
	 * value "EURUSD_H1" with content ["USD"], forbidden ["H4"] keeps it and forbidden ["H1"] drops
	 * it. Returns null, not an empty vector, when nothing matches.
	 */
	public Vector<TableLine> getTableLineOnFieldAndPartialContent(String field, Vector contentVector, Vector mustNotContainVector) {
		Vector<TableLine> result = null;
		if (contentVector == null) {
			return result;			
		}
		for (TableLine check : tableLineList) {
			Object value = check.getValue(field);
			if (value != null) {
				boolean foundMustNotContain = false;
				for (Object content : contentVector) {
					if (value.toString().indexOf(content.toString()) >= 0) { 
						if (mustNotContainVector != null) {
							for (Object mustNotContain : mustNotContainVector) {
								if (value.toString().indexOf(mustNotContain.toString()) >= 0) { 
									foundMustNotContain = true;
									break;									
								}							
							}
							// A forbidden match drops the line even if a later content string
							// would also match, and the break after adding keeps each line in the
							// result at most once.
							if (foundMustNotContain) {
								break;
							}
						}
						if (result == null) {
							result = new Vector<TableLine>();
						}
						result.add(check);
						break;
					}
				}
			}
		}
		return result;
	}

	
	/**
	 * The table gets its own scroll pane in the center; the button column on the east side is
	 * built only when usedata and tableIsEditable hold at this moment, because the import and
	 * export buttons always exist and satisfy the rest of the condition.
	 */
	private void buildGui() {
		JScrollPane scrollPane = new JScrollPane(stashTable);
		mainPanel.add(scrollPane, BorderLayout.CENTER);
	
		if (((addButton != null || deleteButton != null || deleteAllButton != null || maxMarginLabel != null || maxMarginField != null) || 
				closeAllButton != null || importButton != null || exportButton != null) && usedata && tableIsEditable) {
			// One column with any number of rows, 4 px horizontal and 5 px vertical gaps.
			buttonPanel = new JPanel(new GridLayout(0, 1, 4, 5));
			buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			buttonPanel.setOpaque(opaque);
			if (addStartStopButton) {	
				buttonPanel.add(startButton);
			}
			if (useEditMenuItems) {
				buttonPanel.add(addButton);
				buttonPanel.add(deleteButton);
				buttonPanel.add(deleteAllButton);
			}
			buttonPanel.add(closeAllButton);
			if (addMaxMarginField) {
				JPanel result = new JPanel();
				result.setOpaque(opaque);
				result.setLayout(new BoxLayout(result, BoxLayout.X_AXIS));
				result.add(maxMarginLabel);
				result.add(maxMarginField);
				buttonPanel.add(result);				
			}
			
			impexpPanel = new JPanel(new GridLayout(0, 1, 4, 5));
			impexpPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			impexpPanel.setOpaque(opaque);
			impexpPanel.add(importButton);
			impexpPanel.add(exportButton);		

			// Action buttons go to the top of the east column and import and export to its bottom.
			buttonBigPanel = new JPanel(new BorderLayout());
			buttonBigPanel.add(buttonPanel, BorderLayout.NORTH);
			buttonBigPanel.add(impexpPanel, BorderLayout.SOUTH);	
			mainPanel.add(buttonBigPanel, BorderLayout.EAST);
		}
		mainPanel.setOpaque(opaque);
		stashTable.setOpaque(opaque);
	}

	public JButton getCloseAllButton() {
		return closeAllButton;
	}

	public JButton getImportButton() {
		return importButton;
	}

	public JButton getExportButton() {
		return exportButton;
	}
	
	/**
	 * Both custom-component methods need the panels that buildGui creates only for editable tables
	 * with data.
	 */
	public void addCustomButtonComponent(Component customComponent) {
		buttonPanel.add(customComponent);
	}

	public void addCustomNorthComponent(Component customComponent) {
		buttonBigPanel.add(customComponent, BorderLayout.NORTH);
	}
	
	/**
	 * Delete follows the selection and delete-all follows the row count; without edit items the
	 * buttons do not exist and nothing happens.
	 */
	final void updateButtonStates() {
		if (useEditMenuItems) {
			deleteButton.setEnabled(stashTable.getSelectedRow() >= 0);
			deleteAllButton.setEnabled(stashTable.getRowCount()>0);			
		}
	}

	public TableLine createStashLineAddLineAtEnd(Object[] values) {
		return createStashLineAddLineAtPos(values, -1);
	}
	
	/**
	 * Values fill the columns from the third heading on: values[0] goes to columnHeadings[2] and
	 * values[1] to columnHeadings[3], so the first two columns keep their template defaults. A pos
	 * of -1 appends.
	 */
	public TableLine createStashLineAddLineAtPos(Object[] values, int pos) {
		StashTableModel model = (StashTableModel) stashTable.getModel();
		TableLine tl = createStashLine();
		setBlob(tl, values);
		model.insertLine(tl, pos);
		return tl;
	}

	public void setBlob(TableLine tl, Object[] values) {
		StashTableModel model = (StashTableModel) stashTable.getModel();
		for (int columnIndex = 0; columnIndex < values.length; columnIndex++) {
			tl.setValue(model.columnHeadings[columnIndex + 2], values[columnIndex]);
		}
		// Setting the flag cuts the writer's wait short, so the new values reach the file within
		// about 2 s.
		model.fireNewWrite = true;
	}
	
	/**
	 * The row is a model index, and the same offset of two columns applies as in setBlob.
	 */
	public void editStashLine(int row, Object[] values) {
		 StashTableModel model = (StashTableModel) stashTable.getModel();
		 TableLine tl = getTableLine(row);
		 for (int columnIndex = 0; columnIndex < values.length; columnIndex++) {
			 tl.setValue(model.columnHeadings[columnIndex + 2], values[columnIndex]);
		 }
		try {
			if (rowSorter != null) {
				model.fireTableDataChanged();
			} else {
				model.fireTableRowsUpdated(row, row);				
			}		 
		 } catch (Exception e) {
			 e.printStackTrace(psErr);
		 }
	}


	public TableLine createStashLine() {
		return rootTableLine.getNewInstance();
	}

	/**
	 * Returns null for an empty table; a model index outside a non-empty list throws.
	 */
	public TableLine getTableLine(int rowIndex) {
		if (tableLineList == null || tableLineList.size() == 0) {
			return null;
		}

		TableLine line;

		synchronized(tableLineList) {
			line = tableLineList.get(rowIndex);
		}

		return line;
	}

	/**
	 * Converts a visible row to its model row before the lookup, which matters only while a sorter
	 * reorders rows.
	 */
	public TableLine getTableLineViewIndex(int viewIndex) {
		if (tableLineList == null || tableLineList.size() == 0) {
			return null;
		}

		int selectedModelRow = stashTable.convertRowIndexToModel(viewIndex);
		return getTableLine(selectedModelRow);
	}
	
	/**
	 * Hands out the live shared list, so a caller that iterates it should hold its lock as the
	 * model does.
	 */
	public List<TableLine> getTableLineList() {
		if (tableLineList == null) {
			return null;
		} else {
			return tableLineList;
		}
	}
	
	public int getColumnCount() {
		return stashTable.getColumnCount();
	}

	public int getRowCount() {
		return stashTable.getRowCount();
	}

	/**
	 * The JTable call takes view coordinates and converts them to the model; the extra cell event
	 * then repaints that cell.
	 */
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		stashTable.setValueAt(value, rowIndex, columnIndex);		
		StashTableModel model = (StashTableModel) stashTable.getModel();
		model.fireTableCellUpdated(rowIndex, columnIndex);
	}	
	
	public void setValueAt(Object value, int rowIndex, String columnName) {
		setValueAt(value, rowIndex, getColumn(columnName));
	}
	
	public Object getValueAt(int rowIndex, int columnIndex) {
		return stashTable.getValueAt(rowIndex, columnIndex);		
	}	

	public Object getValueAt(int rowIndex, String columnName) {
		return stashTable.getValueAt(rowIndex, getColumn(columnName));
	}

	public JTable getTable() {
		return stashTable;	
	}
		
	/**
	 * The width accessors find the column by its header identifier, which is the CSV heading.
	 */
	public int getMinWidth(String columnName) {
		TableColumn r = stashTable.getColumn(columnName);
		if (r == null) {
			return -1;
		}
		return r.getMinWidth();		
	}
	
	public int getMaxWidth(String columnName) {
		TableColumn r = stashTable.getColumn(columnName);
		if (r == null) {
			return -1;
		}
		return r.getMaxWidth();		
	}
	
	public int getPreferredWidth(String columnName) {
		TableColumn r = stashTable.getColumn(columnName);
		if (r == null) {
			return -1;
		}
		return r.getPreferredWidth();		
	}

	public void setMinWidth(String columnName, int value) {
		TableColumn r = stashTable.getColumn(columnName);
		if (r == null) {
			return;
		}
		r.setMinWidth(value);		
	}

	public void setMaxWidth(String columnName, int value) {
		TableColumn r = stashTable.getColumn(columnName);
		if (r == null) {
			return;
		}
		r.setMaxWidth(value);		
	}

	public void setPreferredWidth(String columnName, int value) {
		TableColumn r = stashTable.getColumn(columnName);
		if (r == null) {
			return;
		}
		r.setPreferredWidth(value);		
	}
	
	/**
	 * Replaces any sort with a single key on the named column; does nothing without a sorter.
	 */
	public void setSortKey(String columnName, SortOrder so) {
		if (rowSorter == null) {
			return;			
		}
		List<RowSorter.SortKey> sortKeys = new ArrayList<RowSorter.SortKey>();
    	sortKeys.add(new RowSorter.SortKey(getColumn(columnName), so));
    	rowSorter.setSortKeys(sortKeys);
    	rowSorter.sort();
	}
	
	/**
	 * Model column index of a CSV heading, or -1 when no column has that heading.
	 */
	public int getColumn(String heading) {
	    StashTableModel model = (StashTableModel) stashTable.getModel();

		int column = 0;
		for (String hName : model.columnHeadings) {
			if (hName.equals(heading)) {
				return column;
			}
			column++;
		}
		return -1;
	}

	public String getColumnName(int column) {
	    StashTableModel model = (StashTableModel) stashTable.getModel();
	    return model.getColumnName(column);
	}
	
	/**
	 * Returns null, not an empty array, for an empty table or an unknown heading.
	 */
	public Object[] getColumnValues(String heading, boolean allowDoubles) {
		if (stashTable.getRowCount() == 0) {
			return null;
		}
		
		int column = getColumn(heading);
		if (column < 0) {
			return null;
		} else {
			return getColumnValues(column, allowDoubles);
		}
	}

	/**
	 * Collects in view row order and skips nulls; with allowDoubles false, duplicates by equals
	 * are dropped and the first one kept, so A, B, A gives A, B.
	 */
	public Object[] getColumnValues(int column, boolean allowDoubles) {
		if (stashTable.getRowCount() == 0) {
			return null;
		}
		
		Vector<Object> values = new Vector<Object>();
		for (int row = 0; row < stashTable.getRowCount(); row++) {
			Object value = stashTable.getValueAt(row, column);
			if (value != null) {
				if (allowDoubles || !values.contains(value)) {
					values.add(value);
				}
			}
		}
		
		return values.toArray();
	}
	
	
	/**
	 * The array needs at least one entry per row. The busy wait allows ten 10 ms sleeps: if the
	 * flag clears after about 25 ms the loop leaves at t = 3 and the fill goes ahead, while t
	 * reaching 10 means still busy and the method returns false.
	 */
	public boolean fillObjectArrayIntoColumn(String heading, Object[] fill) {
		if (stashTable.getRowCount() == 0) {
			return false;
		}

		if (fill.length < stashTable.getRowCount()) {
			return false;
		}
		
		int column = getColumn(heading);
		if (column < 0) {
			return false;
		}
		stashTable.stopCellEditing();
		int t;
		for (t = 0; busyGlobalSemaphor && t < 10; t++) {
			sleep(10);
		}
		if (t == 10) {
			return false;
		}
		busyGlobalSemaphor = true;
		// Rows are view rows, so fill[0] lands in the first visible row.
		for (int row = 0; row < stashTable.getRowCount(); row++) {
			stashTable.setValueAt(fill[row], row, column);
		}
		busyGlobalSemaphor = false;
		return true;
	}
	
	
	/**
	 * Converts the cell found by getValueRightToCellValue: BigDecimal to its double, Boolean to
	 * 1.0 or 0.0, blank strings and other types to 0.0, and other strings by Double.parseDouble,
	 * which throws on non-numeric text.
	 */
	public double getValueRightToCellDoubleValue(String cellValue, int numbRight) {
		Object value = getValueRightToCellValue(cellValue, numbRight);
		if (value == null) {
			return 0.0;
		}
		if (value instanceof BigDecimal) {
			return ((BigDecimal) value).doubleValue();
		} else if (value instanceof Boolean) {
			boolean val = (Boolean) value;
			return (val) ? 1.0 : 0.0;
		} else if (value instanceof String) {
			if (value.equals(" ") || value.equals("")) { 
				return 0.0;
			} else {
				Double result = Double.parseDouble((String) value);
				return result;			
			}
		} else {
			return 0.0;
		}
	}

	
	/**
	 * Searches column by column, top to bottom, for the first cell whose string form equals
	 * cellValue, then writes numbRight columns to its right; that target column must exist.
	 */
	public boolean setValueRightToCellValue(String cellValue, Object insert, int numbRight) {
		if (stashTable.getRowCount() == 0) {
			return false;
		}

		for (int column = 0; column < stashTable.getColumnCount(); column++) {
			for (int row = 0; row < stashTable.getRowCount(); row++) {
				Object currentValue = stashTable.getValueAt(row, column);
				if (currentValue != null) {
					if (cellValue.equals(currentValue.toString())) {
						stashTable.setValueAt(insert, row, column + numbRight);
						return true;
					}
				}
			}
		}
		
		return false;
	}

	
	/**
	 * Same search as the setter, returning the cell numbRight columns to the right of the first
	 * match, or null.
	 */
	public Object getValueRightToCellValue(String cellValue, int numbRight) {
		if (stashTable.getRowCount() == 0) {
			return null;
		}

		for (int column = 0; column < stashTable.getColumnCount(); column++) {
			for (int row = 0; row < stashTable.getRowCount(); row++) {
				Object currentValue = stashTable.getValueAt(row, column);
				if (currentValue != null) {
					if (cellValue.equals(currentValue.toString())) {
						return stashTable.getValueAt(row, column + numbRight);
					}
				}
			}
		}
		
		return null;
	}


	
	/**
	 * Only the first matching view row is replaced; the busy flag is cleared on both the success
	 * and the not-found exit.
	 */
	public boolean replaceObjectInColumn(String heading, Object search, Object replace) {
		if (getRowCount() == 0) {
			return false;
		}
		
		int column = getColumn(heading);
		if (column < 0) {
			return false;
		}
		stopCellEditing();
		int t;
		for (t = 0; busyGlobalSemaphor && t < 10; t++) {
			sleep(10);
		}
		if (t == 10) {
			return false;
		}
		busyGlobalSemaphor = true;
		for (int row = 0; row < getRowCount(); row++) {
			Object value = getValueAt(row, column);
			if (value != null && value.equals(search)) {
				setValueAt(replace, row, column);
				busyGlobalSemaphor = false;
				return true;
			}
		}
		busyGlobalSemaphor = false;
		return false;
	}
	
	public JPopupMenu getPopupMenu() {
		return stashTable.popupMenu;
	}

	/**
	 * Clears the rows, then deletes either the entry inside the zip or the plain file.
	 */
	public synchronized void deleteTable() {
		clearTable();
		if (zipFileName != null) {
			SFXTools.deleteFile(zipFileName, fileName);
		} else {
			SFXTools.deleteFile(fileName);
		}
	}

	/**
	 * Writes the current rows under the old name first, then switches the name and loads the new
	 * file into the table.
	 */
	public synchronized void saveAndReadNewFile(String newFileName) {
		p(name + ": writing " + fileName + " and set & read " + newFileName);
		saveTable(true);
		fileName = newFileName;
		readTable();
	}

	/**
	 * Switches the name first, so the forced write goes to the new file.
	 */
	public synchronized void setAndsaveAsNewFile(String newFileName) {
		p(name + ": writing as new filename: " + newFileName);
		fileName = newFileName;
		saveTable(true);
	}

	public synchronized void saveTable() {
		saveTable(false);
	}

	/**
	 * The force flag makes writeLines skip its wait for open edits and busyGlobalSemaphor, and
	 * also breaks an automatic write already waiting; it is reset once the write returns.
	 */
	public synchronized void saveTable(boolean forceWrite) {
		StashTableModel model = (StashTableModel) stashTable.getModel();
		model.forceStopCellEditing(true);
		model.writeLines(forceWrite);
		model.forceStopCellEditing(false);
	}

	/**
	 * Setting the force flag first releases a writer stuck in its wait loop; the read then waits
	 * until any write finishes before replacing the rows.
	 */
	public synchronized void readTable() {
		StashTableModel model = (StashTableModel) stashTable.getModel();
		model.forceStopCellEditing(true);
		while (writingStashLineList) {
			sleep(1);
		}
		busyGlobalSemaphor = true;
		model.readLines();
		updateButtonStates();
		refreshAll();
		busyGlobalSemaphor = false;
		model.forceStopCellEditing(false);
	}

	public boolean menuRemoveCheck(TableLine tl, int selectedRow) {
		boolean confirmRow = confirmRow(tl, 
										selectedRow, 
										"Sind Sie wirklich sicher,\n" +
											"die Zeile zu löschen?",
										"Preparing to delete this line.\n" +
											"Are you sure?");
		return confirmRow;
	}

	public void enableRowSorter(boolean enable) {
		stashTable.enableRowSorter(enable);
	}

	/**
	 * JTable subclass that owns the popup menu, per-column editors, renderers and header tooltips,
	 * and the row sorter; menu labels start in German and are replaced by English ones unless the
	 * locale is Locale.GERMAN.
	 */
	class StashTable extends JTable {
		final JMenuItem menuItemRemoveSorting = new JMenuItem("Sortierung aufheben");
		final JMenuItem menuItemAdd = new JMenuItem("Zeile neu");
		final JMenuItem menuItemClone = new JMenuItem("Zeile(n) duplizieren");
		final JMenuItem menuItemCloneBelow = new JMenuItem("Zeile(n) dupliziert unten anhängen");
		final JMenuItem menuItemRemove = new JMenuItem("Zeile(n) löschen");
		final JMenuItem menuItemFillColumn = new JMenuItem("Spalte füllen");
		final JMenuItem menuItemMoveUp = new JMenuItem("Nach oben");
		final JMenuItem menuItemMoveDown = new JMenuItem("Nach unten");
		final JMenuItem menuItemTemplateImport = new JMenuItem("Template Import");

		private static final long serialVersionUID = 2343222L;
		private JPopupMenu popupMenu = new JPopupMenu();
		private ColumnHeaderToolTips tips = null;
		/**
		 * View rows selected when the popup last opened; the duplicate action works on these.
		 */
		private int[] lastSelected;

		
		public StashTable() {
			// The model is created inside the super call, so its constructor reads rootTableLine
			// before anything else in this constructor runs.
			super(new StashTableModel());
			// Columns keep their own widths and the table scrolls horizontally instead of
			// squeezing them.
			setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		    // On systems other than Windows each row is 5 px taller than the default.
		    if (System.getProperty("os.name").indexOf("Windows") < 0) {			
		        setRowHeight(getRowHeight() + 5);
		    }
		    setShowGrid(true);
		    setShowHorizontalLines(true);
		    setShowVerticalLines(true);
		    setRowSelectionAllowed(false);
			getTableHeader().setReorderingAllowed(false);

			// JTable already created one column per model heading; this configures them in
			// template order.
			insertColumnsIntoModel();

			if (locale != Locale.GERMAN) {
				if (useAutoSorter) {
					menuItemRemoveSorting.setText("Remove sorting");
				}
				menuItemAdd.setText("New row");
				menuItemClone.setText("Duplicate row");
				menuItemCloneBelow.setText("Duplicate row and add to bottom");
				menuItemRemove.setText("Delete row");
				menuItemFillColumn.setText("Fill column");
				menuItemMoveUp.setText("Move up");
				menuItemMoveDown.setText("Move down");
				menuItemTemplateImport.setText("Template import");
			}

			// Move items swap model positions by view index, so they are offered only when no auto
			// sorter can reorder rows.
			if (useRowShifting) {
				if (!useAutoSorter) {
					popupMenu.add(menuItemMoveUp);				
				}
				if (!useAutoSorter) {
					popupMenu.add(menuItemMoveDown);
				}
			}
			if (useEditMenuItems) {
				if (useAutoSorter) {
					popupMenu.add(menuItemRemoveSorting);
				}
				popupMenu.add(menuItemAdd);
				popupMenu.add(menuItemClone);
				if (!useAutoSorter) {
					popupMenu.add(menuItemCloneBelow);
				}
				popupMenu.add(menuItemRemove);
				popupMenu.add(menuItemFillColumn);
			}
			if (otherSelection != null) {				
				popupMenu.add(menuItemTemplateImport);
			}

			// One listener serves all menu items and tells them apart by event source.
			ActionListener menuListener = new ActionListener() {
				public void actionPerformed(ActionEvent event) {				
					JMenuItem menu = (JMenuItem) event.getSource();
					if (otherSelection != null) {
						if (menu == menuItemTemplateImport) {
							// The template frame is built once on the event thread and shows the
							// other table's host panel, which must therefore exist; later clicks
							// only show it again.
							if (fOtherSelection == null) {
								EventQueue.invokeLater(new Runnable() {
									public void run() {
										fOtherSelection = new NoCloseFrame(otherSelection.name, null) {
											private static final long serialVersionUID = 423231L;
											// Closing the template frame asks, when any template
											// row is activated, whether to import; each activated
											// row is then deactivated, reset to default, and a
											// clone appended here, after which the frame hides and
											// this table is saved.
											public void yesClose() {
											    boolean foundOne = false;
											    for (TableLine tl : otherSelection.getTableLineList()) {
											        if (tl.isActivated()) {
											            foundOne = true;
											        }
											    }
											    if (foundOne) {
												    int option = JOptionPane.showOptionDialog(this,
												    												"Are you sure you want to import the selected template(s)?",
												    												"Exit Dialog",
												    												JOptionPane.YES_NO_OPTION,
												    												JOptionPane.WARNING_MESSAGE,
												    												null,null,null);
												    if (option == JOptionPane.YES_OPTION) {
												    	StashTableModel model = (StashTableModel) stashTable.getModel();
														int row = -1;
														for (TableLine tl : otherSelection.getTableLineList()) {
														    row++;
														    if (tl.isActivated()) {
														        tl.setActivated(false);
														        otherSelection.setDefault(row);
														        model.insertLine(tl.clone());
														    }
														}
														updateButtonStates();
											            model.fireTableDataChanged();
												    }
											    }
											    setVisible(false);
											    saveTable(false);
											}
										};
										fOtherSelection.add(otherSelection.putIn);
										fOtherSelection.setPreferredSize(new Dimension(1400, 200));
										fOtherSelection.pack();
										fOtherSelection.setAlwaysOnTop(true);
										fOtherSelection.setVisible(true);
									}
								});
							} else {
								fOtherSelection.setVisible(true);					
							}
							return;
						}
					}
					// Clearing the sort keys restores model order; processing continues, but no
					// later branch matches this item.
					if (menu == menuItemRemoveSorting) {
						if (useAutoSorter) {
							rowSorter.setSortKeys(null);
						}
					}
					
					// Uses the position recorded at mouse release or popup opening, not the live
					// selection.
					int selectedRow = lastSelectedRow;
					int selectedColumn = lastSelectedColumn;
						
					if (selectedRow >= 0 && selectedColumn >= 0) {
						if (!tableIsEditable) {
							return;	
						}
						
						StashTableModel model = (StashTableModel) stashTable.getModel();
						// Null here means the table has no rows.
						TableLine tl = getTableLine(convertRowIndexToModel(selectedRow));
						if (tl == null) {
							return;
						}
											
						if (menu == menuItemAdd) {
							addNewTableLineAtEnd();
						}
						
						// Clones are deactivated and inserted directly below the last selected
						// row, walking the selection backwards; with rows 2 and 3 selected, the
						// clone of 3 goes to 4, then the clone of 2 goes to 4 and pushes it to 5,
						// keeping the original order.
						if (menu == menuItemClone) {
							if (selectedRow < 0) {
								return;
							}
						    stopCellEditing();
							int[] selected = lastSelected;
							for (int i = selected.length-1; i >= 0; i--) {
								int selectedModelRow = convertRowIndexToModel(selected[i]);
								tl = getTableLine(selectedModelRow);
								TableLine clone = tl.clone();
								clone.setActivated(false);
						    	int lastSelectedModelRow = convertRowIndexToModel(selected[selected.length - 1]);                                        
								model.insertLine(clone, lastSelectedModelRow + 1);
								rootTableLine.setDefault(lastSelectedModelRow + 1);	
							}
							updateButtonStates();
							refreshAllModelActiveField();
						}	
	
						// Appends at the row count taken before the loop; with rows 1 and 3
						// selected in five rows, the clone of 3 goes to 5 and then the clone of 1
						// goes to 5, so they end as clone 1, clone 3.
						if (menu == menuItemCloneBelow) {
							if (selectedRow < 0) {
								return;
							}
						    stopCellEditing();
						    int rowsCount = getRowCount();
							int[] selected = getSelectedRows();
							for (int i = selected.length-1; i >= 0; i--) {
								int selectedModelRow = convertRowIndexToModel(selected[i]);
								tl = getTableLine(selectedModelRow);
								TableLine clone = tl.clone();
								clone.setActivated(false);
								model.insertLine(clone, rowsCount);
								rootTableLine.setDefault(rowsCount);	
							}
							updateButtonStates();
							refreshAllModelActiveField();
						}	
	
						// Removes only the single row recorded for the popup, after the optional
						// confirmation.
						if (menu == menuItemRemove) {
							if (confirmButtons) {
								if (!menuRemoveCheck(tl, selectedRow)) {
									return;
								}
							}
						    stopCellEditing();
							int selectedModelRow = convertRowIndexToModel(selectedRow);
							model.removeLine(selectedModelRow);
							updateButtonStates();
							refreshAllModelActiveField();
						}
	
						// Button columns are skipped. The view column is used as a model column,
						// which holds because header reordering is disabled; the value is copied
						// to every other model row, and for the "Active" column each row's busy or
						// default state is recomputed.
						if (menu == menuItemFillColumn) {
							if (model.getColumnClass(selectedColumn) == JButton.class) {
								return;								
							}
							int selectedModelRow = convertRowIndexToModel(selectedRow);
							Object fillValue = model.getValueAt(selectedModelRow, selectedColumn);
							if (fillValue == null) {
								return;
							}
							if (confirmButtons) {
								boolean confirmRow = confirmRow(tl, 
																selectedRow, 
																"Die gesamte Spalte der Tabelle mit dem Wert\n'" 
																									+ fillValue.toString() + "'\n" +
																	"füllen.\n" +
																	"Sind Sie sich sicher?",
																"Fill up column with this value:\n'" 
																									+ fillValue.toString() + "'\n" +
																	"Are you sure?");
								if (!confirmRow) {
									return;
								}
							}
													
							for (int t = 0; t < model.getRowCount(); t++) {
								if (t != selectedModelRow) {
									model.setValueAt(fillValue, t, selectedColumn);
									if (getColumnName(selectedColumn).equals("Active")) {
										tl = getTableLine(t);
										model.refreshModelActiveField(tl, t);
									}
								}
							}
							model.fireTableDataChanged(); 
						}
	
						// Swaps the line with the one above by treating the view row as a model
						// row, which is exact here because the item exists only without a sorter;
						// the first row cannot move up.
						if (menu == menuItemMoveUp) {
							if (selectedRow < 1) {
								return;
							}							
							TableLine tlOld = getTableLine(selectedRow - 1);
							synchronized(tableLineList) {
								tableLineList.set(selectedRow - 1, tl);
								tableLineList.set(selectedRow, tlOld);
							}
							model.refreshModelActiveField(tl, selectedRow - 1);
							model.refreshModelActiveField(tlOld, selectedRow);
							model.fireTableDataChanged(); 
						}
	
						// The last row cannot move down.
						if (menu == menuItemMoveDown) {
							if (selectedRow >= model.getRowCount() - 1) {
								return;
							}
							TableLine tlOld = getTableLine(selectedRow + 1);
							synchronized(tableLineList) {
								tableLineList.set(selectedRow + 1, tl);
								tableLineList.set(selectedRow, tlOld);
							}
							model.refreshModelActiveField(tl, selectedRow + 1);
							model.refreshModelActiveField(tlOld, selectedRow);
							model.fireTableDataChanged();
						}
					}
				}
			};

			// Every item gets the listener even if not in the menu, so items added later by
			// addPopupItems work at once.
			if (useAutoSorter) {
				menuItemRemoveSorting.addActionListener(menuListener);
			}
			menuItemAdd.addActionListener(menuListener);
			menuItemClone.addActionListener(menuListener);
			menuItemCloneBelow.addActionListener(menuListener);
			menuItemRemove.addActionListener(menuListener);
			menuItemFillColumn.addActionListener(menuListener);
			menuItemMoveUp.addActionListener(menuListener);
			menuItemMoveDown.addActionListener(menuListener);
			if (otherSelection != null) {				
				menuItemTemplateImport.addActionListener(menuListener);
			}
			
			PopupMenuListener popupMenuListener = new MyPopupMenuListener();
			popupMenu.addPopupMenuListener(popupMenuListener);
			setComponentPopupMenu(popupMenu);

		    // Enter is bound to the Tab action, so it moves to the next cell instead of the next
		    // row.
		    KeyStroke tab = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0);
		    KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
	
		    InputMap im = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		    im.put(enter, im.get(tab));
	
		    // Typing into a cell starts the editor and gives it focus.
		    setSurrendersFocusOnKeystroke(true);
		    
		    if (useAutoSorter) {
		    	initRowSorter();
		    	enableRowSorter(true);
		    }
		}

		/**
		 * The tooltip listener is added once; each template column sets min and max width, an
		 * editor and renderer when it provides them, and its header tooltip, by position.
		 */
		private void insertColumnsIntoModel() {
			if (tips == null) {
				tips = new ColumnHeaderToolTips();
				JTableHeader header = getTableHeader();
				header.addMouseMotionListener(tips);			
			}
			
			Vector<BasicColumn> bc = rootTableLine.getMyColumns();
			int t = 0;
			for (BasicColumn tc : bc) {
				TableColumn column = columnModel.getColumn(t);
				column.setMinWidth(tc.getColumnMinWidth());
				column.setMaxWidth(tc.getColumnMaxWidth());
				if (tc.getCellEditor() != null) {
					column.setCellEditor(tc.getCellEditor());					
				}
				TableCellRenderer tcr = tc.getCellRenderer();
				if (tcr != null) {
					column.setCellRenderer(tcr);
				}				
				tips.setToolTip(column, tc.toolTip);
				t++;
			}
		}
		
		/**
		 * Enabling installs the sorter made by initRowSorter; disabling removes the sorter and
		 * stops the JTable from creating one on its own.
		 */
		public void enableRowSorter(boolean enable) {
		    if (enable) {
		    	setRowSorter(rowSorter);
		    } else {
		    	setAutoCreateRowSorter(false);
		    	setRowSorter(null);
		    }
		}
		
		/**
		 * Sorting is not redone on cell updates, so an edit does not move rows under the user;
		 * after each sort the row states are recomputed because they are kept by view row.
		 */
		private void initRowSorter() {
			StashTableModel model = (StashTableModel) getModel();
			rowSorter = new MyTableRowSorter(model);
			rowSorter.setSortsOnUpdates(false);
			rowSorter.addRowSorterListener(new RowSorterListener(){
				public void sorterChanged(RowSorterEvent evt){
					model.refreshAllModelActiveField();
				}
			});
			
			int t = 0;
			Vector<BasicColumn> bc = rootTableLine.getMyColumns();
			for (BasicColumn tc : bc) {
				// A failure while setting one column's comparator is printed, and the remaining
				// columns are still processed.
				try{
					if (tc instanceof InstrumentColumn) {
						setSorterComparator(t, new Comparator<Object>() {
	                	    public int compare(Object object1, Object object2) {
	                	    	if (object1 instanceof Instrument && object2 instanceof Instrument) {
	                	    		return object1.toString().compareTo(object2.toString());
	                	    	} else if (object1 instanceof String || object2 instanceof String) {
	                	    		if (object1 instanceof Instrument) {
	                	    			return Integer.MAX_VALUE;
	                	    		} else if (object2 instanceof Instrument) {
	                	    			return Integer.MIN_VALUE;
	                	    		} else {
	                	    			return object1.toString().compareTo(object2.toString());
	                	    		}
	                	    	} else {
	                	    		if (object1.getClass() != object2.getClass()) {
	                	    			return 0;
	                	    		} else {
	                	    			return 0;
	                	    		}
	                	    	}
	                	    }
	                	});

						setSorterComparator(t, new Comparator<Instrument>() {
	                	    public int compare(Instrument name1, Instrument name2) {
	                	    	if (name1.getClass() != name1.getClass()) {
	                	    		return 0;
	                	    	} else if (name1 == null && name2 == null) {
								    return 0;
								} else if (name1 == null) {
								    return Integer.MIN_VALUE;
								} else if (name2 == null) {
								    return Integer.MAX_VALUE;
								} else {
								    return name1.toString().compareTo(name2.toString());
								}
	                	    }
	                	});
					} else if (tc instanceof DateTimeColumn) {
						setSorterComparator(t, new Comparator<Object>() {
	                	    public int compare(Object object1, Object object2) {
	                	    	if (object1.getClass() != object2.getClass()) {
	                	    		return 0;
	                	    	} else if (object1 instanceof String && object1 instanceof String) {
	                	    		return object1.toString().compareTo(object2.toString());
	                	    	} else if (object1 instanceof String) {
	                	    		return Integer.MIN_VALUE;
	                	    	} else if (object2 instanceof String) {
	                	    		return Integer.MAX_VALUE;
	                	    	} else if (object1 instanceof Date && object2 instanceof Date) {
	                	    		return ((Date) object1).compareTo((Date) object2);
	                	    	} else {
	                	    		return 0;
	                	    	}
	                	    }
	                	});						
					} else if (tc instanceof SpinnerColumn) {
						setSorterComparator(t, new Comparator<Object>() {
	                	    public int compare(Object object1, Object object2) {
	                	    	if (object1.getClass() != object2.getClass()) {
	                	    		return 0;
	                	    	} else if (object1 instanceof String && object1 instanceof String) {
	                	    		return object1.toString().compareTo(object2.toString());
	                	    	} else if (object1 instanceof String) {
	                	    		return Integer.MIN_VALUE;
	                	    	} else if (object2 instanceof String) {
	                	    		return Integer.MAX_VALUE;
	                	    	} else if (object1 instanceof Double && object2 instanceof Double) {
	                	    		return ((Double) object1).compareTo((Double) object2);
	                	    	} else if (object1 instanceof Integer && object2 instanceof Integer) {
	                	    		return ((Integer) object1).compareTo((Integer) object2);
	                	    	} else if (object1 instanceof BigDecimal && object2 instanceof BigDecimal) {
	                	    		return ((BigDecimal) object1).compareTo((BigDecimal) object2);
	                	    	} else {
	                	    		return 0;
	                	    	}
	                	    }
	                	});						
					}
				}catch(Exception e){
					e.printStackTrace(psErr);
				}
				t++;
			}			
		}
		
		/**
		 * Header clicks cycle ascending, descending, unsorted: when the first key is already
		 * descending the keys are cleared, whichever column was clicked.
		 */
		class MyTableRowSorter extends TableRowSorter {  
            public MyTableRowSorter(TableModel model) {  
                super(model);  
            }
            
            @Override
            public synchronized void toggleSortOrder(int column) {
            	List<? extends RowSorter.SortKey> sortKeys = getSortKeys();
            	synchronized (sortKeys) {
	            	if (sortKeys.size() > 0) {
	            		SortOrder so = sortKeys.get(0).getSortOrder();
	            		if (so == SortOrder.DESCENDING) {
	            			setSortKeys(null);
	            			return;
	            		}	            		
	            	}
            	}
            	super.toggleSortOrder(column);
            }
		} 


		/**
		 * Does nothing without a sorter.
		 */
		public void setSorterComparator(int column, Comparator<?> comparator) {
			if (rowSorter == null) {
		    	return;		    	
		    }
			rowSorter.setComparator(column, comparator);			
		}
		
		/**
		 * The move items are left in place; only the edit items are removed.
		 */
		public void removePopupItems() {
			if (useAutoSorter) {				
				popupMenu.remove(menuItemRemoveSorting);
			}
			popupMenu.remove(menuItemAdd);
			popupMenu.remove(menuItemClone);
			popupMenu.remove(menuItemCloneBelow);
			popupMenu.remove(menuItemRemove);
			popupMenu.remove(menuItemFillColumn);
		}
		public void addPopupItems() {
			// The same edit items as the constructor offers.
			if (!useEditMenuItems) {
				return;
			}
			if (useAutoSorter) {				
				popupMenu.add(menuItemRemoveSorting);
			}
			popupMenu.add(menuItemAdd);
			popupMenu.add(menuItemClone);
			if (!useAutoSorter) {
				popupMenu.add(menuItemCloneBelow);
			}
			popupMenu.add(menuItemRemove);
			popupMenu.add(menuItemFillColumn);
		}
		
		/**
		 * Recomputes the busy or default state of the popup row from its line's activation.
		 */
		private void setSelectedRowToDefaultColor() {
			if (lastSelectedRow < 0) {
				return;
			}
			int selectedModelRow = convertRowIndexToModel(lastSelectedRow);
			TableLine tableLine = getTableLine(selectedModelRow);
	    	StashTableModel model = (StashTableModel) stashTable.getModel();
			model.refreshModelActiveField(tableLine,selectedModelRow);
			if (rowSorter != null) {
				model.fireTableDataChanged();
			} else {
				model.fireTableRowsUpdated(lastSelectedRow, lastSelectedRow);				
			}
		}

		/**
		 * Shows the popup row in the warning state while the menu is open.
		 */
		private void setSelectedRowToWarnColor() {
			if (lastSelectedRow < 0) {
				return;
			}

			rootTableLine.setWarning(lastSelectedRow);
			StashTableModel model = (StashTableModel) stashTable.getModel();
			if (rowSorter != null) {
				stashTable.repaint();
			} else {
				model.fireTableRowsUpdated(lastSelectedRow, lastSelectedRow);				
			}
		}

		/**
		 * Opening the popup takes over a live selection if there is one, stores the selected rows
		 * and marks the row as warning; hiding or cancelling restores its normal state.
		 */
		class MyPopupMenuListener implements PopupMenuListener {
			public void popupMenuCanceled(PopupMenuEvent popupMenuEvent) {
				setSelectedRowToDefaultColor();
			}
			
			public void popupMenuWillBecomeInvisible(PopupMenuEvent popupMenuEvent) {
				setSelectedRowToDefaultColor();
			}
 
			public void popupMenuWillBecomeVisible(PopupMenuEvent popupMenuEvent) {
		        if (getSelectedRow() >= 0) {
		        	lastSelectedRow = getSelectedRow();
		        }
				if (getSelectedColumn() >= 0) {
					lastSelectedColumn = getSelectedColumn();
				}
	            lastSelected = getSelectedRows();
	            setSelectedRowToWarnColor();
			}
		} 

		@Override
	    public Dimension getPreferredScrollableViewportSize() {
	        // Viewport is the table width plus 10 px and eleven rows high.
	        return new Dimension(getPreferredSize().width + 10, getRowHeight() * 11);
	    }
		
		
		@Override
        public TableCellRenderer getCellRenderer(int row, int column) {
            return super.getCellRenderer(row, column);
        }

		/**
		 * Commits any value being edited, so saves and structural changes see it.
		 */
		public void stopCellEditing() {
			CellEditor cellEditor = getCellEditor();
			if (cellEditor != null) {
				cellEditor.stopCellEditing();
			}
		}

	    /**
	     * Header tooltips per column: the tooltip text is swapped only when the pointer moves onto
	     * another column, and the space past the last column clears it.
	     */
	    class ColumnHeaderToolTips extends MouseMotionAdapter {
	        TableColumn curCol;
	        Map<TableColumn, String> tips = new HashMap<TableColumn, String>();

	        public void setToolTip(TableColumn col, String tooltip) {
	            if (tooltip == null) {
	                tips.remove(col);
	            } else {
	                tips.put(col, tooltip);
	            }
	        }

	        @Override
            public void mouseMoved(MouseEvent evt) {
	            JTableHeader header = (JTableHeader) evt.getSource();
	            JTable table = header.getTable();
	            TableColumnModel colModel = table.getColumnModel();
	            int vColIndex = colModel.getColumnIndexAtX(evt.getX());
	            TableColumn col = null;
	            if (vColIndex >= 0) {
	                col = colModel.getColumn(vColIndex);
	            }

	            if (col != curCol) {
	                header.setToolTipText(tips.get(col));
	                curCol = col;
	            }
	        }
	    }
	}

	
/***** table model **********************************************************************************************************/

	
	
	class StashTableModel extends AbstractTableModel {
		/**
		 * The model reads and writes tableLineList and the framework flags directly, so it works
		 * only inside a framework instance.
		 */
		private static final long serialVersionUID = 3243241L;

		/**
		 * File name plus row text of the last write or read; an equal value on the next round
		 * means there is nothing new to write, and a changed file name counts as a change.
		 */
		private String lastTableCache = null;

		/**
		 * One CSV heading per template column, in template order; cell values are read and set on
		 * each line by heading.
		 */
		private String[] columnHeadings = null;              //The name of column

		private DateFormat df = new SimpleDateFormat("hh:mm:ss");

		private Vector<BasicColumn> bc = null;

		private boolean forceStopCellEditing = false;
	    
	    public StashTableModel() {
	    	init();
	    }

	    public void init() {
	    	initColumnHeadings();
			df.setTimeZone(TimeZone.getTimeZone("GMT"));
		}

	    /**
	     * Must run after rootTableLine is set, which the framework constructor ensures.
	     */
	    public void initColumnHeadings() {
	    	bc = rootTableLine.getMyColumns();
	    	columnHeadings = new String[bc.size()];
	    	int t = 0;
	    	for (BasicColumn tc : bc) {
	    		columnHeadings[t++] = tc.getCSVHeading();
	    	}
	    }

	    public void forceStopCellEditing(boolean value) {
	    	forceStopCellEditing = value;
	    }


		/**
		 * Resource-backed tables never write. Otherwise the method waits for open edits and
		 * busyGlobalSemaphor unless forced, holds both flags while writing, and writes the header
		 * plus rows only when forced or when the cached key differs.
		 */
		public synchronized boolean writeLines(boolean forceWrite) {
			refreshLogging();
			if (readLineFromResource) {
				System.out.println("no writing of " + name + ", due readLineFromResource!");
				return false;
			}

			if (logging >= 4) {
				p("writecommand for " + fileName);
			}
			
			// Waits in 100 ms sleeps with a randomized bound, ending early when the force flag
			// appears, and gives up with false when the strategy has stopped.
			if (!forceStopCellEditing) {
				while (stashTable.isEditing() || busyGlobalSemaphor) {
	    			if (context != null && context.isStopped()) {
	    				return false;
	    			}
	    			if (logging >= 2) {
	    				p("must wait: editing = " + stashTable.isEditing() + ", busyGlobalSemaphor = " + busyGlobalSemaphor);
	    			}
	    			for (int t = 0; t < 600.0 * Math.random(); t++) {
	    				if (forceStopCellEditing) {
	    					break;
	    				}
	    				sleep(100);
	    			}
	    			if (forceStopCellEditing) {
	    				break;
	    			}
	    		}
			}
	    	
	    	// From here readers and UI actions see the table as busy until both flags are cleared.
	    	busyGlobalSemaphor = true;
	    	writingStashLineList = true;

	    	// Commits an open editor so its value is part of the written text.
	    	stashTable.stopCellEditing();
	    	
	    	boolean written = true;
	    	String writeString = createWriteString();
	    	if (writeString != null) {
		    	// With fileName "a.csv" and rows r1, r2 the key is "a.csv" + "r1\nr2"; an
		    	// unchanged next round finds the same key and writes nothing.
		    	if (forceWrite || lastTableCache == null || !lastTableCache.equals(fileName + writeString)) {
					lastTableCache = fileName + writeString;
				    // The first line is the template's CSV heading, which readers skip.
				    String text = rootTableLine.getCSVHeading() + "\n" + writeString;
				    try {
				    	if (zipFileName == null) {
								if (logging >= 2) {
									p("writing table " + name + " to " + fileName);
								}
				    		// Files are written in windows-1252, the same encoding the readers
				    		// use.
				    		writeFile(fileName, 
													text,          	
													false, "windows-1252");
						} else {
							if (logging >= 2) {
								p("writing table " + name + " to " + fileName + " in zip " + zipFileName);
							}
				    		writeFile2ZIP(zipFileName, 
				    				fileName,	 
													text,          	
													false, "windows-1252");
						}
					} catch (Exception e) {
						e.printStackTrace(System.err);
						// A failed write leaves no cache, so the next call writes again.
						lastTableCache = null;
						written = false;
					}
				}
	    	}	    	    	
	    	writingStashLineList = false;
	    	busyGlobalSemaphor = false;
	    	// This returns true even when nothing was written because the content was unchanged.
	    	// It returns false for resource-backed tables, when the strategy was stopped or when
	    	// the write failed, and only a true result clears fireNewWrite.
	    	return written;
		}

		/**
		 * Joins each line's protocol text with newlines, without a trailing newline; an empty
		 * table gives an empty string.
		 */
		private String createWriteString() {
			String writeString = "";
	    	boolean firstElement = true;
			synchronized(tableLineList) {
		    	for (TableLine tl : tableLineList) {
			    	if (!firstElement) {
			    		writeString += "\n";
			    	}
			    	firstElement = false;
		    		writeString += tl.getProtocol();
		    	}
			}

	    	return writeString;
		}
		
		/**
		 * Waits for any write to finish, then reads from disk when there is no zip or the file is
		 * a resource, and from the zip otherwise; the cache is set afterwards so the freshly
		 * loaded rows are not written straight back.
		 */
		public synchronized void readLines() {
			refreshLogging();
	    	while (writingStashLineList) {
	    		sleep(1);
	    	}

	    	if (zipFileName == null || readLineFromResource) {	    	
				readLinesFromDisk();
	    	} else {
	    		readLinesFromZIP();
	    	}
		    	
	    	lastTableCache = fileName + createWriteString();
		}

		private boolean checkIfLineExits(TableLine zl) {
			for (TableLine check : tableLineList) {
				if (check.getId().equals(zl.getId())) {
					return true;
				}
			}
			return false;
		}

	    /**
	     * A missing file leaves the current rows untouched; the rows are only cleared once the
	     * stream is open. The header line and lines of three characters or fewer are skipped, so a
	     * blank or "a;b" line adds no row.
	     */
	    private synchronized void readLinesFromDisk() {
	    	try {
	    		if (!readLineFromResource) {
		    		if (!SFXTools.fileExists(fileName)) {
		    			return;
		    		}
	    		}
    			if (logging >= 2) {
    				p("reading file = " + fileName + ", readLineFromResource = " + readLineFromResource);
    			}
		    	
				InputStream stream = null;
				try {
					int counter = 0;
					String line;
					if (readLineFromResource) {
			    	    stream = SFXTools.class.getResourceAsStream(fileName);		                
					} else {
			    	    stream = new FileInputStream(new File(fileName));	    		    	
					}
					
					InputStreamReader fr = new InputStreamReader(stream, "windows-1252");
					BufferedReader br = new BufferedReader(fr);
					
					boolean firstLine = true;
					synchronized(tableLineList) {
						tableLineList.clear();
						while ((line = br.readLine()) != null) {
							if (firstLine) {
								firstLine = false;
								continue;
							}
							if (line.length() > 3) {
								TableLine zl = createStashLine();						
								zl.parseProtocol(line); 
								if (zl != null) {
									tableLineList.add(zl);
									if (zl.isActivated()) {
										// Counter is the model index of the line just added;
										// activated lines are marked busy at its view position.
										int viewRow = stashTable.convertRowIndexToView(counter);
										rootTableLine.setBusy(viewRow);
									}
									counter++;
								}
							}
						}
					}
				} catch (Exception e) {		
					e.printStackTrace(System.err);
				} finally {
					// Closing the stream here, on the error path too, also ends its readers.
					if (stream != null) {
						stream.close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace(psErr);			
			}
	    }

	    
	    /**
	     * Walks the archive entries until one is named exactly fileName and reads only that one; a
	     * missing archive or entry leaves the rows unchanged.
	     */
	    private synchronized void readLinesFromZIP() {
	    	try {
	    		if (SFXTools.fileExists(zipFileName)) {
	    			if (logging >= 2) {
	    				p("reading from zip = " + zipFileName + ", file = " +  fileName);
	    			}
			    	
					ZipInputStream zis = null;
					try {
			            zis = new ZipInputStream(new FileInputStream(new File(zipFileName)));
			            ZipEntry zipEntry = zis.getNextEntry();
			            while (zipEntry != null) {
			            	String name = zipEntry.getName();
			            	if (!name.equals(fileName)) {
			            		zipEntry = zis.getNextEntry();
			            		continue;
			            	}
							int counter = 0;
							String line;
							// Reading from the zip stream yields only the current entry's data.
							InputStreamReader fr = new InputStreamReader(zis, "windows-1252");
							BufferedReader br = new BufferedReader(fr);
							
							boolean firstLine = true;
							synchronized(tableLineList) {
								tableLineList.clear();
								while ((line = br.readLine()) != null) {
				    				if (firstLine) {
				    					firstLine = false;
				    					continue;
				    				}
				    				if (line.length() > 3) {
				    					TableLine zl = createStashLine();	
				    					zl.parseProtocol(line); 
				    					if (zl != null) {
				    						tableLineList.add(zl);
				    						if (zl.isActivated()) {
												int viewRow = stashTable.convertRowIndexToView(counter);
				    							rootTableLine.setBusy(viewRow);
				    						}
			    	                        counter++;
				    					}
				    				}
				    			}
							}
							break;
			            }
					} catch (Exception e) {		
						e.printStackTrace(System.err);
					} finally {
						// Closing the zip here, on the error path too, also ends its readers.
						if (zis != null) {
							zis.close();
						}
					}
		    		}
			} catch (Exception e) {
				e.printStackTrace(psErr);
			}

		}
		
	    /**
	     * Set by edits and row-state refreshes; it shortens the writer's wait, and only a
	     * successful write clears it.
	     */
	    public boolean fireNewWrite = false;
	    
	    /**
	     * Each round first checks the stop conditions, waits an extra 60 s while the table has
	     * focus, then waits 2 s plus up to three more 2 s steps unless fireNewWrite is set, so
	     * about 8 s when idle and about 2 s after an edit, and then writes.
	     */
	    public void startWritingAuto() {
	    	if (readLineFromResource) {
	    		return;
	    	}

	    	Thread autoWriting = new Thread(new Runnable() {
				public void run() {
					sleep(5000);
					while (startWritingAuto) {
						if ((context != null && context.isStopped()) || stopRequested) {
							return;
						}
						if (stashTable.isFocusOwner()) {
							sleep(60000);
						}
						sleep(2000);
						for (int t = 0; t < 3 && !fireNewWrite; t++) {
							sleep(2000);
						}
						if (writeLines(false)) {
							fireNewWrite = false;
						}
					}
				}
				});
	    	autoWriting.start();
	    }

		public void startCheckForClose() {
			if (context == null) {
				return;
			}

			Thread autoCheck = new Thread(new Runnable() {
				public void run() {
					sleep(5000);
					while (true) {
						if (context != null && context.isStopped()) {
							break;
						}
					}
					if (f != null) {
						f.setVisible(false);
						f.dispose();
					}
				}
				});
			autoCheck.start();
		}
	    

		// implementation of TableModel

		public int getRowCount() {
			// Row count is the current list size, so view and model counts always agree.
			return tableLineList.size();
		}


		public int getColumnCount() {
			return columnHeadings.length;
		}


	    /**
	     * Out-of-range rows give null, because the list can shrink between a view request and this
	     * read.
	     */
	    public Object getValueAt(int rowIndex, int columnIndex) {
	    	if (tableLineList == null) {
	    		return null;
	    	}
	        if (rowIndex >= tableLineList.size() || tableLineList.size() == 0) {
	        	return null;
	        }

	        TableLine tl = null;
	        synchronized(tableLineList) {
	        	tl = tableLineList.get(rowIndex);
	        }
			Object value = tl.getValue(columnHeadings[columnIndex]);
			return value;	    	
	    }
		

	    public String getColumnName(int columnIndex) {
	        return columnHeadings[columnIndex];
	    }
	    
	    private void clearTable() {
	    	synchronized(tableLineList) {
	    		tableLineList.clear();
	    	}
	        fireTableDataChanged();   		
	    }
	    
	    /**
	     * Null or empty input returns false; otherwise one data-changed event, then every row
	     * state is recomputed, which also sets fireNewWrite.
	     */
	    public boolean insertLines(Collection<TableLine> tableLines) {
	    	if (tableLines == null || tableLines.size() == 0) {
	    		return false;
	    	}
	    	boolean result = false;
	    	synchronized(tableLineList) {
	    		result = tableLineList.addAll(tableLines);
	    	}
	    	if (result) {
		        fireTableDataChanged();
		        refreshAllModelActiveField();
	    	}
	    	return result;
	    }

	    public void insertLine(TableLine tableLine) {
	    	insertLine(tableLine, -1);
	    }

	    /**
	     * A negative position appends. With a sorter the whole table is refreshed because the new
	     * model row's view position is not known yet; without one a single insert event is fired
	     * and the row state set.
	     */
	    public void insertLine(TableLine tableLine, int pos) {
	    	int posCounter = 0;

	    	if (pos < 0) {
		    	synchronized(tableLineList) {
		    		tableLineList.add(tableLine);
		    	}
		    	posCounter = getRowCount() - 1;
	    	} else {
		    	synchronized(tableLineList) {
		    		tableLineList.add(pos, tableLine);
		    	}
		    	posCounter = pos;	    		
	    	}
	    	
			if (rowSorter != null) {
				fireTableDataChanged();
			} else {
				fireTableRowsInserted(posCounter, posCounter);
				refreshModelActiveField(tableLine,posCounter);
			}
	    }

	    /**
	     * Guards against re-entry: a fireTableDataChanged reached again while listeners of an
	     * earlier one are running is dropped.
	     */
	    private boolean tableDataUpdateBusy = false;
	    
	    public void fireTableDataChanged() {
	    	if (tableDataUpdateBusy) {
	    		return;
	    	}

	    	tableDataUpdateBusy = true;
	    	
	    	super.fireTableDataChanged();
	    	
	    	tableDataUpdateBusy = false;
	    }

	    public boolean removeLine(TableLine tl) {
	    	boolean result = false;
	    	synchronized(tableLineList) {
	    		result = tableLineList.remove(tl);	
	    	}
	    	if (result) {
	    		fireTableDataChanged();
	    	}
	    	return result;
	    }

	    public boolean removeLines(Collection<TableLine> toBeRemoved) {
	    	boolean result = false;
	    	synchronized(tableLineList) {
	    		result = tableLineList.removeAll(toBeRemoved);
	    	}
	    	if (result) {
	    		fireTableDataChanged();
	    	}
	    	return result;
	    }

	    /**
	     * Model index; an index outside the list throws.
	     */
	    public void removeLine(int index) {
	    	synchronized(tableLineList) {
	    		tableLineList.remove(index);
	    	}
	    	if (rowSorter != null) {
	    		fireTableDataChanged();
			} else {
				fireTableRowsDeleted(index, index);
			}
	    }

		/**
		 * Row states are kept by view row, so the model row is converted before busy or default is
		 * set.
		 */
		private void refreshModelActiveField(TableLine tl, int modelRow) {
			int viewRow = stashTable.convertRowIndexToView(modelRow);
		    if (tl.isActivated()) {
		    	rootTableLine.setBusy(viewRow);
		    } else {
		    	rootTableLine.setDefault(viewRow);
		    }
		}
		
		/**
		 * Also sets fireNewWrite, so any state refresh leads to a prompt write check.
		 */
		private void refreshAllModelActiveField() {
			int modelRow = 0;
			for (TableLine tl : tableLineList) {
				refreshModelActiveField(tl, modelRow);
				modelRow++;
			}
			fireNewWrite = true;
		}
		
	    /**
	     * Rules in order: global flag, range, per-line editable flag, button columns always
	     * editable so their buttons react, then activated rows lock every column but column 1
	     * unless a start button exists and shows "start".
	     */
	    public boolean isCellEditable(final int rowIndex, final int columnIndex) {
	    	if (!tableIsEditable) {	    		
	    		return false;
	    	}
	        if (rowIndex >= tableLineList.size()) {
	            return false;
	        }
	        TableLine tableLine = null;
	        synchronized(tableLineList) {
	        	tableLine = tableLineList.get(rowIndex);
	        }

	        if (!tableLine.isEditable(columnHeadings[columnIndex])) {
	        	return false;
	        }

	        if (rootTableLine.getColumn(columnHeadings[columnIndex]) instanceof ButtonColumn) {
	        	return true;
	        }
	        
	        if (tableLine.isActivated() && columnIndex != 1) {
	        	if (!addStartStopButton || isStartButtonStarted()) {
	        		return false;
	        	}
	        }
	        return true;
	    }
	    

	    /**
	     * Stores the value by heading and marks the content as changed; the row state for "Active"
	     * is updated here only without sort keys, when model and view rows coincide.
	     */
	    public void setValueAt(final Object value, final int rowIndex, final int columnIndex) {
	        if (rowIndex >= tableLineList.size()) {
	        	return;
	        }
	        
	        TableLine tl = null;
	        synchronized(tableLineList) {
	        	tl = tableLineList.get(rowIndex);
	        }
	        tl.setValue(columnHeadings[columnIndex], value);
	        if (rowSorter == null || rowSorter.getSortKeys().size() == 0) {
		        if (columnHeadings[columnIndex].equals("Active")) {
		        	refreshModelActiveField(tl, rowIndex);
		        }
	        }
			if (rowSorter != null) {
				fireTableDataChanged();
			} else {				
				fireTableRowsUpdated(rowIndex, rowIndex);
			}
			fireNewWrite = true;
	    }

	    /**
	     * The column class is taken from the template line's current value, so that value
	     * determines how the column is rendered and edited.
	     */
	    public Class getColumnClass(int column) {
	        return rootTableLine.getValue(columnHeadings[column]).getClass();
	    }
	}
	
	
/***** End of Model Class ***************************************************************************************************/	
	
	
	public void setName(String newName) {
		// Changes log messages and later frame titles; an existing frame keeps its title.
		name = newName;
	}
	
	/**
	 * Hides and disposes the frame when there is one, and makes the writer thread stop at its next
	 * check.
	 */
	public void closeWindow() {
		if (f != null) {
			f.setVisible(false);
			f.dispose();
		}
		stopRequested = true;
	}

	
	/********** File Chooser **********************************************/  

	  private void initFileChooser() {
	    // Starts in the user's home directory and offers only files with the csv extension.
	    fileChooser = new JFileChooser();
	    fileChooser.setCurrentDirectory(new File(System.getProperty("user.home")));
	    fileChooser.setDialogTitle("Dateiauswahl");
	    fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
	    fileChooser.setAcceptAllFileFilterUsed(false);
	    
	    fileChooser.setAcceptAllFileFilterUsed(false);

	    FileNameExtensionFilter filter = new FileNameExtensionFilter("CSV File", "csv");
	    fileChooser.setFileFilter(filter);
	  }

	  public void setFileChooserCurrentFile(File dir) {
		  fileChooser.setCurrentDirectory(dir);
	  }

	  /**
	   * Both modes use the open dialog and differ only in the approve button; a path not ending in
	   * "csv" gets ".csv" appended, so "rows" becomes "rows.csv" while "mycsv" stays as it is.
	   */
	  public File chooseFile(boolean writeButton) {
		if (writeButton) {
			fileChooser.setApproveButtonText("Speichern");
			fileChooser.setApproveButtonMnemonic('s');
			fileChooser.setApproveButtonToolTipText("Struktur speichern");
		} else {
			fileChooser.setApproveButtonText("Laden");
			fileChooser.setApproveButtonMnemonic('l');
			fileChooser.setApproveButtonToolTipText("Struktur laden & unterordnen");	    	
	    }

	    int result = fileChooser.showOpenDialog(mainPanel);
	    if (result == JFileChooser.APPROVE_OPTION) { 
	      File file = fileChooser.getSelectedFile();
	      String fname = file.getAbsolutePath();
	      if(!fname.endsWith("csv")) {
	        return new File(fname + ".csv");
	      }
	      return file;
	    }
	    return null;
	  }
	  

	/**
	 * Sends messages to the strategy when there is one, otherwise to the stream chosen in init.
	 */
	public void p(String text) {
		if (tradingStrategy != null) {
			tradingStrategy.p(text);
		} else {
			if (out != null) {
				out.println(text);
			}
		}
	}

	/**
	 * Same routing as p, but for the error stream.
	 */
	public void pErr(String text) {
		if (tradingStrategy != null) {
			tradingStrategy.pErr(text);
		} else {
			if (err != null) {
				err.println(text);
			}
		}
	}

}
/***** End of Main Class ****************************************************************************************************/
