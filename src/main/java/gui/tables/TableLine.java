/*
 * Holds one table row as an ordered list of typed columns, the first two being an id column and an
 * active check-box column, and converts the row to and from a separator-joined text line. The
 * no-argument and boolean constructors build those two columns themselves; the vector constructor
 * takes them from positions 0 and 1 of a given list, which is how clone rebuilds a line. Lookups
 * by name search the columns by CSV heading and convert the value to the requested type, while
 * state and colour calls are passed on to the columns for one row. An optional chart shows the
 * row's comment text and is cleared on reset.
 */
package gui.tables;

import com.dukascopy.api.IChart;
import com.dukascopy.api.Instrument;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;
import java.util.regex.Pattern;

public class TableLine {
	
	/**
	 * Column order here is the field order of getProtocol, getCSVHeading and parseProtocol.
	 */
	private Vector<BasicColumn> myColumns = new Vector<BasicColumn>();
	private BooleanColumn activatedColumn = null;
	private BasicColumn idColumn = null;
	private IChart chart;
	public String info = "";
	private String currentComment = "";
	/**
	 * Free per-row slots with index 0 to 99; any other index throws
	 * ArrayIndexOutOfBoundsException. clone copies the array, so both lines hold the same objects
	 * in separate arrays.
	 */
	private Object[] storage = new Object[100];
	public boolean activateIDColumn, activateActiveColumn;
	public String separator = ";";
	/**
	 * When true, parseProtocol expects text without the id and active fields and prepends a fresh
	 * id and false itself.
	 */
	public boolean generateFirst2Columns = false;
	
	/**
	 * Precondition: bc holds at least two columns and element 1 is a BooleanColumn, or the cast
	 * throws; the given list itself becomes this line's column list.
	 */
	public TableLine(Vector<BasicColumn> bc) {
		this.myColumns = bc;
		this.idColumn = myColumns.get(0);
		activatedColumn = (BooleanColumn) myColumns.get(1);
	}
	
	public TableLine() {
		super();
		init();
	}
	private void init() {
		idColumn = new IdColumn("Id", null, 0, 0, false);
		myColumns.add(idColumn);
		// The check-box callback passes the clicked row and column on to
		// activationCheckBoxClicked.
		activatedColumn = new BooleanColumn("Active", false, 0, 0, true) {
			@Override
			public void checkBoxClicked() {
				super.checkBoxClicked();
				activationCheckBoxClicked(myrow, mycol);
			}
		};
		myColumns.add(activatedColumn);
	}
	/**
	 * Empty hook; overriding it lets a line act on clicks in its active check box.
	 */
	public void activationCheckBoxClicked(int myrow, int mycol) {}
	
	public TableLine(boolean activateIDColumn, boolean activateActiveColumn) {
		this();
		this.activateIDColumn = activateIDColumn;
		this.activateActiveColumn = activateActiveColumn;
		setPriColumns();
	}
	public TableLine(boolean activateIDColumn, boolean activateActiveColumn,
			String separator, boolean generateFirst2Columns) {
		this(activateIDColumn, activateActiveColumn);
		this.separator = separator;
		this.generateFirst2Columns = generateFirst2Columns;
	}
	/**
	 * Each of the two leading columns gets a fixed width of 45 when enabled, else a minimum and
	 * maximum width of 0, leaving it no room.
	 */
	public void setPriColumns() {
		if (activateIDColumn) {
			idColumn.setColumnMinWidth(45);
			idColumn.setColumnMaxWidth(45);
		} else {
			idColumn.setColumnMinWidth(0);
			idColumn.setColumnMaxWidth(0);
		}
		if (activateActiveColumn) {
			activatedColumn.setColumnMinWidth(45);
			activatedColumn.setColumnMaxWidth(45);
		} else {
			activatedColumn.setColumnMinWidth(0);
			activatedColumn.setColumnMaxWidth(0);
		}
	}
	
	public int getActivatedRow() {
		// The row held in the active column's myrow, or -1 when there is no active column.
		if (activatedColumn != null) return activatedColumn.myrow;
		return -1;
	}
	public int getActivatedColumn() {
		if (activatedColumn != null) return activatedColumn.mycol;
		return -1;
	}

	public void add(BasicColumn bc) {
		myColumns.add(bc);
	}
	
	/**
	 * Each column is cloned, and the one named Id gets a newly generated id. The activation flags,
	 * chart, info and comment are not carried over.
	 */
	public TableLine clone() {
		Vector<BasicColumn> bcclone = new Vector<BasicColumn>(myColumns.size());
		for (BasicColumn tc : this.myColumns) {
			BasicColumn clone = tc.clone();
			if (clone.getName().equals("Id")) {
				clone.setValue(IdColumn.generateNewIdValue());
			}
			bcclone.add(clone);
		}
		TableLine clone = new TableLine(bcclone);
		clone.storage = this.storage.clone();
		clone.separator = separator;
		clone.generateFirst2Columns = generateFirst2Columns;
		return clone;
	}
	public TableLine getNewInstance() {
		// Same layout as this line, with every column reset afterwards.
		TableLine clone = clone();
		clone.reset();
		return clone;
	}
	public Vector<BasicColumn> getMyColumns() {
		return myColumns;
	}
	public void setStorage(int numb, Object obj) {
		storage[numb] = obj;
	}
	public Object getStorage(int numb) {
		return storage[numb];
	}
	public String getCSVHeading() {
		// Null when there are no columns; otherwise the headings joined by separator, e.g.
		// Id;Active;someid for three columns.
		String result = null;
		for (BasicColumn tc : this.myColumns) {
			if (result == null) {
				result = tc.getCSVHeading();
			} else {
				result += separator + tc.getCSVHeading();
			}
		}
		return result;
	}
	public String getProtocol() {
		// Same joining as getCSVHeading, but with each column's value text.
		String ret = null;
		for (BasicColumn tc : this.myColumns) {
			if (ret == null) {
				ret = tc.getProtocol();
			} else {
				ret += separator + tc.getProtocol();
			}
		}
		return ret;
	}
	public void parseProtocol(String str) {
		if (str == null) return;
		if (this.generateFirst2Columns) {
			// E.g. with separator ";" and input "a;b", the text becomes "<new id>;false;a;b"
			// before splitting.
			str = IdColumn.generateNewIdValue() + separator + Boolean.FALSE + separator + str;
		}
		// The separator splits literally, so "|" and "." work too. Trailing empty fields are
		// dropped. Columns beyond the last field keep their current values.
		String[] elements = str.split(Pattern.quote(separator));
		if (elements == null || elements.length == 0) return;
		// More fields than columns rejects the whole line and leaves every column unchanged.
		if (elements.length > this.myColumns.size()) {
			System.err.println("cannot read in elements.length > myColumns.length!");
			return;
		}
		int counter = 0;
		for (BasicColumn tc : this.myColumns) {
			if (counter >= elements.length) break;
			tc.parseProtocol(elements[counter++]);
		}
	}
	public void reset() {
		// currentComment is cleared too, so the next setComment with non-empty text is sent to the
		// chart.
		if (chart != null) {
			chart.comment("");
		}
		info = "";
		currentComment = "";
		for (BasicColumn tc : this.myColumns) tc.reset();
	}
	public void setBusy(int row) {
		// The row index is passed unchanged to each column; the same holds for the state and
		// colour calls below.
		for (BasicColumn tc : this.myColumns) tc.setBusy(row);
	}
	public void setDefault(int row) {
		for (BasicColumn tc : this.myColumns) tc.setDefault(row);
	}
	public void setUnavailable(int row) {
		for (BasicColumn tc : this.myColumns) tc.setUnavailable(row);
	}
	public boolean isUnavailable(int row) {
		// Answers from the first column only; true when the line has no columns.
		for (BasicColumn tc : this.myColumns) return (tc.isUnavailable(row));
		return true;
	}
	public void setWarning(int row) {
		for (BasicColumn tc : this.myColumns) tc.setWarning(row);
	}
	public void setDefault(Color set, int row) {
		for (BasicColumn tc : this.myColumns) tc.setCellColor(set, row);
	}
	public Color getCurrent(int row) {
		// Reads column 0, which is the id column in lines built by the constructors.
		return this.myColumns.get(0).getCurrentCellColor(row);
	}
	public boolean isEditable() {
		for (BasicColumn tc : this.myColumns) if (tc.isEditable()) return true;
		return false;
	}
	public void setEdit(boolean value) {
		for (BasicColumn tc : this.myColumns) tc.setEditable(value);
	}
	public void setComment(String newComment) {
		// Identical text is skipped, so repeated calls do not redraw the chart; without a chart
		// the text is not remembered either.
		if (!currentComment.equals(newComment)) {
			if (chart != null && chart != null) {
				currentComment = newComment;
				chart.comment(newComment);
			}
		}
	}
	public IChart getChart() {
		return chart;
	}
	private long timeChartSet = 0;
	public void setChart(IChart chart) {
		// Setting the same chart again does nothing; a new chart gets red comments in an 18-point
		// font at horizontal position 4, and its comment is cleared.
		if (this.chart == chart) return;
		this.chart = chart;
		timeChartSet = System.currentTimeMillis();
		if (chart != null) {
			chart.setCommentColor(Color.RED);
			chart.setCommentFont(chart.getCommentFont().deriveFont(18.0f));
			chart.setCommentHorizontalPosition(4);
			chart.comment("");
		}
	}
	public BasicColumn getColumn(String name) {
		// Exact match on CSV heading, and the first hit wins; an unknown name returns null, which
		// makes the typed getters below throw NullPointerException.
		for (BasicColumn tc : this.myColumns) {
			if (tc.getCSVHeading().equals(name)) {
				return tc;
			}
		}
		return null;
	}
	public boolean isEditable(String name) {
		return getColumn(name).isEditable();
	}
	public Object getValue(String name) {
		return getColumn(name).getValue();
	}
	public Color getColorValue(String name) {
		return (Color)getColumn(name).getValue();
	}
	public String getString(String name) {
		// A value equal to the string "null" is treated like null.
		if (getValue(name) == null || getValue(name).equals("null")) return null;
		return getColumn(name).getValue().toString();
	}
	public Boolean getBoolean(String name) {
		if (getValue(name) == null || getValue(name).equals("null")) return null;
		return (Boolean)getColumn(name).getValue();
	}
	public Date getDate(String name) {
		// A String value yields null instead of a ClassCastException.
		if (getValue(name) == null || getValue(name).equals("null") || (getValue(name) instanceof String)) return null;
		return (Date)getColumn(name).getValue();
	}
	public Calendar getUTCCalendarDate(String name) {
		if (getValue(name) == null || getValue(name).equals("null") || (getValue(name) instanceof String)) return null;
		// Same instant as getDate, read with UTC fields.
		Calendar checkCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		checkCal.setTime(getDate(name));
		return checkCal;
	}
	public long getDateInMillis(String name) {
		// Missing values give 0, the same number as the epoch.
		if (getValue(name) == null || getValue(name).equals("null") || (getValue(name) instanceof String)) return 0;
		return ((Date)getColumn(name).getValue()).getTime();
	}
	/**
	 * If value contains an unexpected value, 0 is returned.
	 */
	public double getDoubleValue(String name) {
		// E.g. BigDecimal 5.00 gives 5.0, "abc" fails to parse and gives 0, "NaN" gives 0, and a
		// Boolean matches no branch and gives 0.
		if (getValue(name) == null || getValue(name).equals("null")) return 0;
		Object value = getColumn(name).getValue();
		double result = 0;
		if (value instanceof BigDecimal) result = ((BigDecimal)value).doubleValue();
		if (value instanceof Double) result = (Double)value;
		if (value instanceof Integer) result = ((Integer)value).doubleValue();
		if (value instanceof Long) result = ((Long)value).doubleValue();
		if (value instanceof String) {
			Double myresult = null;
			if (value.equals("NaN")) result = 0;
			else {
				try {myresult = Double.parseDouble((String)value);} catch(Exception e) {}
				if (myresult == null || myresult.isNaN()) result = 0;
				else result = myresult;
			}
		}
		return result;
	}
	public int getIntValue(String name) {
		if (getValue(name) == null || getValue(name).equals("null")) return 0;
		// The cast truncates toward zero, e.g. 2.9 becomes 2 and -2.9 becomes -2; values beyond
		// int range clamp to Integer.MIN_VALUE or MAX_VALUE.
		return (int)getDoubleValue(name);
	}
	public long getLongValue(String name) {
		if (getValue(name) == null || getValue(name).equals("null")) return 0;
		return (long)getDoubleValue(name);
	}
	/**
	 * Set cell entry.
	 */
	public void setValue(String name, Object value) {
		BasicColumn bc = getColumn(name);
		if (bc != null) {
			bc.setValue(value);
		} else {
			// Unknown names are only reported on standard error, and no column changes.
			System.err.println("table column name is unkown: "+name);
		}
	} 
	public Boolean isActivated() {
		// These look up the columns whose CSV heading is Active or Id; a line without such a
		// heading throws NullPointerException.
		return (Boolean)(this.getColumn("Active").getValue());
	}
	public void setActivated(Boolean activated) {
		this.getColumn("Active").setValue(activated);
	}
	public String getId() {
		return (String)this.getColumn("Id").getValue();
	}
	public void setId(String id) {
		this.getColumn("Id").setValue(id);
	}
	public void test() {
		// Round trip: prints this line's text, parses it into a clone and prints again. Before
		// parsing, the clone differs only in its new id.
		String zlString = this.getProtocol();
		String zlHeading = this.getCSVHeading();
		System.out.println("heading: "+zlHeading);
		System.out.println("content: "+zlString);
		TableLine zl2 = this.clone();
		System.out.println("before parse zl2: "+zl2.getProtocol());
		zl2.parseProtocol(zlString);
		System.out.println("zl2: "+zl2.getProtocol());
	}
	@Override
	public String toString() {
		String result = "";
		for (BasicColumn tc : this.myColumns) {
			// Columns with null values are skipped, and each pair ends in "; " whatever the
			// separator is.
			if (tc.getValue() == null) continue;
			result += tc.getCSVHeading()+" = "+tc.getValue().toString()+"; ";
		}
		return result;
	}
	
	public static void main(String[] args) {
		// Builds a default line plus three sample columns and runs the round-trip check on it.
		TableLine zl = new TableLine();
		zl.add(new IdColumn("someid", "abc", 30,30, false));
		zl.add(new InstrumentColumn("instrument", Instrument.EURUSD, 100,100,true));
		zl.add(new BooleanColumn("c", false, 30,30,true));
		zl.test();
	}
	
	public void p(String text) {
		System.out.println(text);
	}
	public void pErr(String text) {
		System.err.println(text);
	}

}
