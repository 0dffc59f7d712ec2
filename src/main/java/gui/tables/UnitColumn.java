/*
 * Table column whose value is a Unit enum constant, edited in a combo box of all constants and
 * read back from text by constant name.
 */
package gui.tables;

import com.dukascopy.api.Unit;

public class UnitColumn extends BasicColumn {
	public UnitColumn() {
		super();
	}
	public UnitColumn(String name, Object defaultValue, int columnMinWidth, int columnMaxWidth, boolean editable) {
		super(name, defaultValue, columnMinWidth, columnMaxWidth, editable);
	}
	@Override
	public void init() {
		super.init();
		cellEditor = au.new ComboBoxEditor(Unit.values(), null, false);
		cellEditor.addCellEditorListener(new ItemChangeListener());
	}
	@Override
	public void parseProtocol(String element) {
		if (element == null) return;
		// Null or "null" keeps the current value; any other name that is not a constant makes
		// valueOf throw IllegalArgumentException.
		if (!element.equals("null")) value = Unit.valueOf(element);
	}
	@Override
	public UnitColumn clone() {
		UnitColumn bc = new UnitColumn();
		insert(bc);
		return bc;
	}
}
