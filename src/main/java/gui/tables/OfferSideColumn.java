package gui.tables;

import com.dukascopy.api.OfferSide;

/**
 * Column whose value is an OfferSide, chosen from a combo box.
 */
public class OfferSideColumn extends BasicColumn {
	public OfferSideColumn() {
		super();
	}
	public OfferSideColumn(String name, Object defaultValue, int columnMinWidth, int columnMaxWidth, boolean editable) {
		super(name, defaultValue, columnMinWidth, columnMaxWidth, editable);
	}
	@Override
	public void init() {
		super.init();
		cellEditor = au.new ComboBoxEditor(OfferSide.values(), null, false);
		cellEditor.addCellEditorListener(new ItemChangeListener());
	}
	@Override
	public void parseProtocol(String element) {
		// null and "null" leave the value unchanged; a name that is not an OfferSide constant throws
		// IllegalArgumentException.
		if (element == null) return;
		if (!element.equals("null")) value = OfferSide.valueOf(element);
	}
	@Override
	public OfferSideColumn clone() {
		OfferSideColumn bc = new OfferSideColumn();
		insert(bc);
		return bc;
	}
}
