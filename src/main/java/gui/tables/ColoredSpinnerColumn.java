/*
 * Spinner column whose renderer shows numbers through ColoredNumberCellRenderer. It blanks
 * BigDecimal zeros when takeZeroAsEmpty is set, turns text into Double and applies each row's
 * stored background. The constructors only pass their arguments on to SpinnerColumn; the two
 * shortest fix the range at ±999999999999, the step at 0.1 and clicksToStart at 1.
 */
package gui.tables;

import java.awt.Component;
import java.math.BigDecimal;

import javax.swing.JTable;

/**
 * ColoredSpinnerColumn represents a spinner column with colored numbers in a JTable.
 */
public class ColoredSpinnerColumn extends SpinnerColumn {

	private int scale = 0;
	
	public ColoredSpinnerColumn() {
		
	}
	
	public ColoredSpinnerColumn(String name, Object defaultValue, int columnMinWidth,
			int columnMaxWidth, boolean isEditable, double minimum, double maximum,
			double stepSize,int scale,int clicksToStart) {
		super(name, defaultValue, columnMinWidth, columnMaxWidth, isEditable, minimum, maximum,
				stepSize,scale,clicksToStart);
	}
	
	public ColoredSpinnerColumn(String name, Object defaultValue, int columnMinWidth,
			int columnMaxWidth, boolean isEditable, double minimum, double maximum,
			double stepSize,int scale,int clicksToStart, boolean takeZeroAsEmpty) {
		super(name, defaultValue, columnMinWidth, columnMaxWidth, isEditable, minimum, maximum,
				stepSize,scale,clicksToStart,takeZeroAsEmpty);
	}
	
	public ColoredSpinnerColumn(String name, Object defaultValue, int columnMinWidth,
			int columnMaxWidth, boolean isEditable
			,int scale,boolean takeZeroAsEmpty) {
		
		super(name, defaultValue, columnMinWidth, columnMaxWidth, isEditable,
				-999999999999d, 999999999999d, 0.1,scale,1,takeZeroAsEmpty);

	}
	
	public ColoredSpinnerColumn(String name, Object defaultValue, int columnMinWidth,
			int columnMaxWidth, boolean isEditable, 
			int scale,boolean takeZeroAsEmpty,String toolTip) {
		
		super(name, defaultValue, columnMinWidth, columnMaxWidth, isEditable, 
				-999999999999d, 999999999999d, 0.1,scale,1,takeZeroAsEmpty);
		// Assigned after the super constructor, which receives no tool tip.
		this.toolTip = toolTip;
	}
	
	/**
	 * Sets up the renderer for this column.
	 */
	@Override
	public void init(){
		cellRenderer = au.new ColoredNumberCellRenderer() {
			private static final long serialVersionUID = 32432L;

			public Component getTableCellRendererComponent(JTable table, Object value,
					boolean isSelected, boolean hasFocus, int row, int column) {
				// Only BigDecimal zeros are blanked, and doubleValue() makes 0.00 count as zero.
				// This check comes before the String parse, so the text "0" becomes Double 0.0 and
				// still shows.
				if(takeZeroAsEmpty)
					if(value instanceof BigDecimal)
						if(((BigDecimal)value).doubleValue()==0)
							value = null;
				if(value!=null)
					if(value instanceof String){
						try{
							// Accepts a decimal comma, so "1,5" renders as 1.5; text that does not
							// parse stays a String because the exception is swallowed.
							value = new Double(Double.parseDouble(((String)value).replace(",", ".")));
						}
						catch(Exception ex){}
					}
				super.getTableCellRendererComponent(table, value, isSelected,
						hasFocus, row, column);
				checkColor(this,row);
				return this;
			}
		};
		

	}

}
