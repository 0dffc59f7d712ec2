package gui.tables;

import io.BasicDataContainers;
import io.SFXTools;

/**
 * Column whose value is a Period, chosen from the basic periods.
 */
public class PeriodColumn extends BasicColumn {
	public PeriodColumn() {
		super();
	}
	public PeriodColumn(String name, Object defaultValue, int columnMinWidth, int columnMaxWidth, boolean editable,
			boolean takeZeroAsEmpty) {
		super(name, defaultValue, columnMinWidth, columnMaxWidth, editable, takeZeroAsEmpty);
	}
	@Override
	public void init() {
		super.init();
		cellEditor = au.new ComboBoxEditor(BasicDataContainers.periodUnits, null, false);
		cellEditor.addCellEditorListener(new ItemChangeListener());
	}
	@Override
	public void parseProtocol(String element) {
		// null and "null" leave the value unchanged; text naming no basic period gives null.
		if (element == null) return;
		if (!element.equals("null")) value = SFXTools.parsePeriod(element);
	}
	@Override
	public PeriodColumn clone() {
		PeriodColumn bc = new PeriodColumn();
		insert(bc);
		return bc;
	}
}
