/*
 * Numeric table column edited through a spinner, holding its value as a BigDecimal rounded
 * half-even to a fixed number of decimal places. Each full constructor passes the base settings
 * up, stores the scale, then calls setSpinner, which must come after the scale is set because it
 * rounds the default with it. Text conversion goes through double in both directions.
 */
package gui.tables;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.SpinnerNumberModel;

public class SpinnerColumn extends BasicColumn {
	
	/**
	 * Decimal places kept on every stored value; 0 until a constructor or clone sets it.
	 */
	private int scale = 0;
	
	public SpinnerColumn() {
		super();
	}
	public SpinnerColumn(String name, Object defaultValue, int columnMinWidth, int columnMaxWidth, boolean editable,
			double minimum, double maximum, double stepSize, int scale, int clicksToStart) {
		super(name, defaultValue, columnMinWidth, columnMaxWidth, editable);
		this.scale = scale;
		setSpinner(minimum, maximum, stepSize, clicksToStart);
	}
	public SpinnerColumn(String name, Object defaultValue, int columnMinWidth, int columnMaxWidth, boolean editable, double minimum, double maximum,
			double stepsize, int scale, int clicksToStart, boolean takeZeroAsEmpty) {
		super(name, defaultValue, columnMinWidth, columnMaxWidth, editable, takeZeroAsEmpty);
		this.scale = scale;
		setSpinner(minimum, maximum, stepsize, clicksToStart);
	}
	public SpinnerColumn(String name, Object defaultValue, int columnMinWidth, int columnMaxWidth,
		boolean editable, double minimum, double maximum, double stepsize, int scale, int clicksToStart,
		boolean takeZeroAsEmpty, String toolTip) {
			super(name, defaultValue, columnMinWidth, columnMaxWidth, editable, takeZeroAsEmpty, toolTip);
			this.scale = scale;
			setSpinner(minimum, maximum, stepsize, clicksToStart);
	}
	public void setSpinner(double minimum, double maximum, double stepSize, int clicksToStart) {
		// A default of any other type, or null, falls back to 0; e.g. Integer 5 becomes 5.0, which
		// at scale 2 is stored as 5.00.
		double mydefault = 0;
		if (defaultValue instanceof Double) mydefault = (Double)defaultValue;
		if (defaultValue instanceof Integer) mydefault = ((Integer)defaultValue).doubleValue();
		if (defaultValue instanceof BigDecimal) mydefault = ((BigDecimal)defaultValue).doubleValue();
		cellEditor = au.new SpinnerDoubleEditor(false, 
				new SpinnerNumberModel(mydefault, minimum, maximum, stepSize),
						scale, clicksToStart);
		// Overwrites both the default and the current value, so calling setSpinner again also
		// resets the cell to the default.
		defaultValue = value = BigDecimal.valueOf(mydefault).setScale(scale, RoundingMode.HALF_EVEN);
	}
	@Override
	public void parseProtocol(String element) {
		// Missing or "null" text reads as zero; non-numeric text makes parseDouble throw
		// NumberFormatException. E.g. "2.345" at scale 2 gives 2.34 by half-even rounding.
		if (element == null || element.equals("null")) element = "0.0";
		value = BigDecimal.valueOf(Double.parseDouble(element)).setScale(scale, RoundingMode.HALF_EVEN);
	}
	@Override
	public String getProtocol() {
		// Written as a double string, so 5.00 comes out as "5.0"; a value that is not a BigDecimal
		// gives "0.0".
		if (value instanceof BigDecimal) return String.valueOf(((BigDecimal)value).doubleValue());
		return "0.0";
	}
	@Override
	public SpinnerColumn clone() {
		SpinnerColumn bc = new SpinnerColumn();
		insert(bc);
		// The no-argument constructor leaves scale at 0, so the scale is copied here explicitly.
		bc.scale = this.scale;
		return bc;
	}
}
