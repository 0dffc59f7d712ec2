package gui.tables;

import com.dukascopy.api.IIndicators;

/**
 * Column whose value is a moving average type, chosen from a combo box.
 */
public class MATypeColumn extends BasicColumn {
	public MATypeColumn() {
		super();
	}
	public MATypeColumn(String name, Object defaultValue, int columnMinWidth, int columnMaxWidth, boolean editable) {
		super(name, defaultValue, columnMinWidth, columnMaxWidth, editable);
	}
	@Override
	public void init() {
		super.init();
		cellEditor = au.new ComboBoxEditor(IIndicators.MaType.values(), null, false);
		cellEditor.addCellEditorListener(new ItemChangeListener());
	}
	@Override
	public void parseProtocol(String element) {
		// null and "null" leave the value unchanged; a name that is not a MaType constant throws
		// IllegalArgumentException.
		if (element == null) return;
		if (!element.equals("null")) value = IIndicators.MaType.valueOf(element);
	}
	@Override
	public MATypeColumn clone() {
		MATypeColumn bc = new MATypeColumn();
		insert(bc);
		return bc;
	}
}
