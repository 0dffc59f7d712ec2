package gui.tables;

import gui.AWTUtil;

import java.awt.Color;
import java.awt.Component;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * BasicColumn represents a lowlevel column of a JTable.
 */
public class BasicColumn{
	// colors of the cells can be changed
	private final Color busyLineColor = Color.PINK;
	private final Color warningLineColor = Color.YELLOW;
	private final Color emptyLineColor = Color.WHITE;
	private final Color unavailableLineColor = Color.GRAY.brighter();
	/**
	 * Colors are kept per cell under the column name joined with the row, e.g. column "qty" row 3
	 * uses key "qty3".
	 */
	private Map<String,Color> cellColor = Collections.synchronizedMap(new HashMap<String, Color>());
	private int columnMinWidth = 30;
	private int columnMaxWidth = 30;
	public  TableCellRenderer cellRenderer = null;
	public  TableCellEditor cellEditor = null;
	public AWTUtil au = new AWTUtil();
	public Object value = null;
	private String name = "noName";
	public Object defaultValue = null;
	public boolean isEditable = true;
	public boolean takeZeroAsEmpty = false;
	public String toolTip = null;
	/**
	 * Cell last passed to the renderer; overwritten on every render call.
	 */
	public int myrow,mycol;
	public JTable mytable;

	// causes entries to be hidden in the table as * for example
	public boolean hideEntry = false;
	
	/**
	 * Used by clone(); init() and reset() are not called, so renderer, editor and value stay null.
	 */
	public BasicColumn() {
	}
	/**
	 * Constructs a basic column and sets the name, defaultValue, columnMinWidth
	 * and columnMaxWidth attributes
	 * @param name The name of the column.
	 * @param defaultValue The default value of the column. 
	 * (Is the value that is returned when the column is reset).
	 * @param columnMinWidth The minimal width of the column.
	 * @param columnMaxWidth The maximal width of the column.
	 */
	public BasicColumn(String name, Object defaultValue, int columnMinWidth,
			int columnMaxWidth, boolean isEditable) {
		this.name = name;
		this.defaultValue = defaultValue;
		this.columnMinWidth = columnMinWidth;
		this.columnMaxWidth = columnMaxWidth;
		this.isEditable = isEditable;
		// init() runs before reset() so that a subclass init() can replace defaultValue before it
		// is copied into value. An overriding init() runs before the subclass's field initializers
		// and constructor assignments.
		init();
		reset();
	}
	/**
	 * Constructs a basic column and sets the name, defaultValue, columnMinWidth
	 * and columnMaxWidth attributes
	 * @param name The name of the column.
	 * @param defaultValue The default value of the column. 
	 * (Is the value that is returned when the column is reset).
	 * @param columnMinWidth The minimal width of the column.
	 * @param columnMaxWidth The maximal width of the column.
	 */
	public BasicColumn(String name, Object defaultValue, int columnMinWidth,
			int columnMaxWidth, boolean isEditable,String toolTip) {
		this.name = name;
		this.defaultValue = defaultValue;
		this.columnMinWidth = columnMinWidth;
		this.columnMaxWidth = columnMaxWidth;
		this.isEditable = isEditable;
		this.toolTip = toolTip;
		init();
		reset();
	}
	public BasicColumn(String name, Object defaultValue, int columnMinWidth,
			int columnMaxWidth, boolean isEditable,boolean takeZeroAsEmpty) {
		this.name = name;
		this.defaultValue = defaultValue;
		this.columnMinWidth = columnMinWidth;
		this.columnMaxWidth = columnMaxWidth;
		this.isEditable = isEditable;
		this.takeZeroAsEmpty = takeZeroAsEmpty; 
		init();
		reset();
	}
	/**
	 * Constructs a basic column and sets the name, defaultValue, columnMinWidth
	 * and columnMaxWidth attributes
	 * @param name The name of the column.
	 * @param defaultValue The default value of the column. 
	 * (Is the value that is returned when the column is reset).
	 * @param columnMinWidth The minimal width of the column.
	 * @param columnMaxWidth The maximal width of the column.
	 */
	public BasicColumn(String name, Object defaultValue, int columnMinWidth,
			int columnMaxWidth, boolean isEditable,boolean takeZeroAsEmpty,String toolTip) {
		this.name = name;
		this.defaultValue = defaultValue;
		this.columnMinWidth = columnMinWidth;
		this.columnMaxWidth = columnMaxWidth;
		this.isEditable = isEditable;
		this.takeZeroAsEmpty = takeZeroAsEmpty; 
		this.toolTip = toolTip; 
		init();
		reset();
	}
	public BasicColumn(String name, Object defaultValue, int columnMinWidth,
			int columnMaxWidth, boolean isEditable, boolean takeZeroAsEmpty,
			String toolTip, boolean hideEntry)
	{
		// hideEntry is set after init() has built the renderer; the renderer reads the field at
		// render time, so the late assignment still applies.
		this(name, defaultValue, columnMinWidth, columnMaxWidth, isEditable,
				takeZeroAsEmpty, toolTip);
		this.hideEntry = hideEntry;
	}
	
	/**
	 * Sets up the renderer for this column. 
	 * override the init method for specified columns.
	 */
	public void init(){
		cellRenderer = au.new RightCellRenderer() {
			
			private static final long serialVersionUID = 342341L;

			@SuppressWarnings("deprecation")
			public Component getTableCellRendererComponent(JTable table, Object value,
					boolean isSelected, boolean hasFocus, int row, int column) {
				// Zeros of common numeric types and the strings "0" and "0.0" render blank; "0.00"
				// still shows.
				if (takeZeroAsEmpty)
				{
					boolean isZeroDouble = value instanceof Double && ((Double)value).doubleValue() == 0;
					boolean isZeroInteger = value instanceof Integer && ((Integer)value).intValue() == 0;
					boolean isZeroLong = value instanceof Long && ((Long)value).longValue() == 0;
					// Compared via doubleValue(), so a BigDecimal zero of any scale, e.g. 0.000,
					// counts as zero.
					boolean isZeroBigDecimal = value instanceof BigDecimal && ((BigDecimal)value).doubleValue() == 0;
					boolean isZeroString = value instanceof String && (((String)value).equals("0") || ((String)value).equals("0.0"));
					if (isZeroDouble || isZeroInteger || isZeroLong || isZeroBigDecimal || isZeroString)
						value = null;
				}
				// Only String values are masked; numbers and other types still show.
				if (hideEntry && value instanceof String)
					value = "********";
				super.getTableCellRendererComponent(table, value, isSelected,
						hasFocus, row, column);
				myrow = row;mycol=column;mytable=table;
				// Runs after super so that the stored cell color overrides the background the base
				// renderer set.
				checkColor(this,row);
				return this;
			}
			
		};
	}
	
	/**
	 * Throws ClassCastException unless the current renderer is a DefaultTableCellRenderer.
	 */
	public void setHorizontalAlignment(int swingconstant){
		((DefaultTableCellRenderer) cellRenderer).setHorizontalAlignment(swingconstant);
	}
	
	public BasicColumn clone(){
		BasicColumn bc = new BasicColumn();
		this.insert(bc);
		return bc;
	}
	
	/**
	 * Copys the current BasicColumn object into another BasicColumn object
	 * @param bc The second BasicColumn object
	 */
	public void insert(BasicColumn bc){
		// Copies only name, default, widths, editable flag and value. Tooltip, takeZeroAsEmpty,
		// hideEntry, cell colors, renderer and editor are not copied.
		bc.name = name;
		bc.defaultValue = defaultValue;
		bc.columnMinWidth = columnMinWidth;
		bc.columnMaxWidth = columnMaxWidth;
		bc.isEditable = isEditable;
		bc.value = value;
	}
	
	/**
	 * @return Returns a String representation of the column.
	 */
	public String getProtocol(){
		// Null and empty values both serialize as "null", which parseProtocol turns back into
		// null.
		String ret = "null";
		if(value!=null)
			ret = value.toString();
		if(ret.length()==0)
			ret = "null";
		return ret;
	}
	
	/**
	 * Parses the protocol String.
	 * @param element The String to parse.
	 */
	public void parseProtocol(String element){
		// Null input leaves value unchanged; any other text is stored as a String, not converted
		// to the column's type.
		if(element==null)
			return;
		if(element.equals("null"))
			value = null;
		else
			value = element;
	}
	
	public String getCSVHeading(){
		return this.name;
	}
	/**
	 * Resets the column value to the default value of this column.
	 */
	public void reset(){
		setValue(defaultValue);
	}

	// Getters and setters
	
	public Object getValue() {
		// Both null and the literal string "null" read as "".
		if(value==null || value.equals("null"))
			return  "";
		return value;
	}
	public void setValue(Object value) {
		this.value = value;
	}
	public int getColumnMinWidth() {
		return columnMinWidth;
	}
	public int getColumnMaxWidth() {
		return columnMaxWidth;
	}
	public void setColumnMinWidth(int columnMinWidth) {
		this.columnMinWidth = columnMinWidth;
	}
	public void setColumnMaxWidth(int columnMaxWidth) {
		this.columnMaxWidth = columnMaxWidth;
	}
	public TableCellRenderer getCellRenderer() {
		return cellRenderer;
	}
	public TableCellEditor getCellEditor() {
		return cellEditor;
	}
	public boolean isEditable() {
		return isEditable;
	}
	public void setEditable(boolean statechange) {
		isEditable = statechange;
	}
	
	public void setCellColor(Color set, int row) {
		cellColor.put(name+row, set);
	}
	
	public void setBusy(int row){
		cellColor.put(name+row, busyLineColor);
	}
	
	public void setWarning(int row) {
		cellColor.put(name + row, warningLineColor);
	}
	
	/* 
	 * Marks the given row of this column as unavailable (grayed out).
	 */
	public void setUnavailable(int row)
	{
		cellColor.put(name + row, unavailableLineColor);
	}
	
	/* 
	 * Resets the cell color of the given row to the empty line color.
	 */
	public void setDefault(int row) {
		// Stores white rather than removing the entry, so getCurrentCellColor returns white
		// afterwards instead of null.
		cellColor.put(name+row, emptyLineColor);
	}
	
	public Color getCurrentCellColor(int row){
		return cellColor.get(name+row);
	}

	public void setToolTip(String toolTip) {
		this.toolTip = toolTip;
	}
	public String getName() {
		return name;
	}
	public boolean isUnavailable(int row)
	{
		// Identity check: only a color stored by setUnavailable counts, not an equal Color passed
		// to setCellColor.
		if (getCurrentCellColor(row) == unavailableLineColor)
			return true;
		else 
			return false;
		
	}
	public void checkColor(Component comp, int row){
		// Compares by identity and calls setBackground only when the instance differs; a row with
		// no stored color gets null.
		if (comp.getBackground() != cellColor.get(name+row))
			comp.setBackground(cellColor.get(name+row));	
	}
	
	
	
	/**
	 * Routes committed edits to myEditorEditingStopped(); cancelled edits are ignored.
	 */
	class ItemChangeListener implements CellEditorListener {
		public void editingStopped(ChangeEvent e) {
			myEditorEditingStopped();
		}

		public void editingCanceled(ChangeEvent e) {
		}
	}
	
	/**
	 * Override point for reacting to a committed edit; the listener discards the returned value.
	 */
	public Object myEditorEditingStopped(){
		return cellEditor.getCellEditorValue();
	}
	
}
