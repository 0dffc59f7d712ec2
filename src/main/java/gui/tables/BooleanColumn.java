/*
 * Check-box column: init() installs a check-box renderer that paints each cell with its row's
 * stored background and calls the checkBoxClicked() hook on every item change. parseProtocol turns
 * saved text back into a Boolean. BasicColumn's constructors call init() before reset(), so the
 * renderer exists before the default value is applied.
 */
package gui.tables;

import gui.AWTUtil;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * BooleanColumn represents a check box column of a JTable.
 */
public class BooleanColumn extends BasicColumn {

	public BooleanColumn() {
		
	}
	
	public BooleanColumn(String name, Object defaultValue, int columnMinWidth,
			int columnMaxWidth, boolean isEditable) {
		super(name, defaultValue, columnMinWidth, columnMaxWidth, isEditable);
	}
	
	public BooleanColumn(String name, Object defaultValue, int columnMinWidth,
			int columnMaxWidth, boolean isEditable,String toolTip) {
		super(name, defaultValue, columnMinWidth, columnMaxWidth, isEditable,false,toolTip);
	}

	/**
	 * Sets up the renderer for this column.
	 */
	@Override
	public void init(){
		final AWTUtil.HereCheckBoxRenderer myHCBR =  au.new HereCheckBoxRenderer(new DefaultTableCellRenderer()) {
			public Component getTableCellRendererComponent(JTable table, Object value,
					boolean isSelected, boolean hasFocus, int row, int column) {
				super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
						column);
				BooleanColumn.this.checkColor(this,row);
				myrow = row;mycol=column;mytable=table;
				return this;
			}
		};
		// Any change in the check box's item state, on or off, reaches checkBoxClicked(), which
		// does nothing here so that subclasses can override it.
		myHCBR.addItemListener(new ItemListener(){
			@Override
			public void itemStateChanged(ItemEvent e) {
				checkBoxClicked();
			}
			
		});
		cellRenderer = myHCBR;
	}	
	
	public void checkBoxClicked(){
		
	}
	
	/**
	 * Parses the protocol String.
	 * @param element The String to parse.
	 */
	@Override
	public void parseProtocol(String element) {
		// Reads back what getProtocol writes through Boolean.toString: "true" and "false" parse
		// exactly, while any other text, including "null" and "TRUE", gives false; only a Java
		// null clears the value.
		if(element==null)
			value = null;
		else if(!element.equals("true") && !element.equals("false"))
			value = new Boolean(false);
		else
			try{
				value = Boolean.parseBoolean(element);
			}catch(Exception e){
				e.printStackTrace(System.err);
			}
	}

	@Override
	public BooleanColumn clone() {
		BooleanColumn bc = new BooleanColumn();
		this.insert(bc);
		return bc;
	}
	
}
