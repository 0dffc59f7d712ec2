package gui.tables;

import java.awt.Component;
import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.JTable;

/**
 * ColoredNumberColumn represents a column of colored numbers in a JTable.
 */
public class ColoredNumberColumn extends BasicColumn {

	private int scale = 0;
	
	public ColoredNumberColumn() {
		
	}
	
	public ColoredNumberColumn(String name, Object defaultValue, int columnMinWidth,
			int columnMaxWidth, boolean isEditable,int scale) {
		super(name, defaultValue, columnMinWidth, columnMaxWidth, isEditable);
		this.scale = scale;
		this.defaultValue = defaultValue;
		init();
	}
	public ColoredNumberColumn(String name, Object defaultValue, int columnMinWidth,
			int columnMaxWidth, boolean isEditable, boolean takeZeroAsEmpty,int scale) {
		super(name, defaultValue, columnMinWidth, columnMaxWidth, isEditable,takeZeroAsEmpty);
		this.scale = scale;
		this.defaultValue = defaultValue;
		init();
	}
	
	/**
	 * Sets up the renderer for this column.
	 */
	@Override
	public void init(){
		// Called from the super constructor before scale is assigned, and again by the constructors
		// once it is. Rounding is HALF_EVEN: at scale 0 a default of 2.5 becomes 2 and 3.5 becomes
		// 4. Defaults other than Double or Integer become 0. The BigDecimal replaces defaultValue
		// so that reset() copies it into value.
		double mydefault = 0;
		if(defaultValue instanceof Double)
			mydefault = ((Double)defaultValue).doubleValue();
		if(defaultValue instanceof  Integer)
			mydefault = ((Integer)defaultValue).doubleValue();
		defaultValue = value = BigDecimal.valueOf(mydefault).setScale(scale,RoundingMode.HALF_EVEN);
		cellRenderer = au.new ColoredNumberCellRenderer() {
			private static final long serialVersionUID = 32432L;

			public Component getTableCellRendererComponent(JTable table, Object value,
					boolean isSelected, boolean hasFocus, int row, int column) {
				if(takeZeroAsEmpty)
					if(value instanceof BigDecimal)
						if(((BigDecimal)value).doubleValue()==0)
							value = null;
				// Strings with a comma decimal render as numbers, e.g. "1,5" as 1.5; unparsable
				// strings render unchanged.
				if(value!=null)
					if(value instanceof String){
						try{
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

	/**
	 * Parses the protocol String.
	 * @param element The String to parse.
	 */
	@Override
	public void parseProtocol(String element) {
		// Null and "null" both read as 0.0; other text goes through Double.parseDouble, which
		// throws on a comma decimal.
		if(element!=null){
			if(!element.equals("null"))
				value = new Double(Double.parseDouble(element));
			else
				value = new Double(0.0);
		}
		else
			value = new Double(0.0);
	}

}
