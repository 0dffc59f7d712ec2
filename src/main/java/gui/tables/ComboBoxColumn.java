package gui.tables;

/**
 * Text column edited in an editable combo box that offers the default value.
 */
public class ComboBoxColumn extends BasicColumn {
	public ComboBoxColumn() {
		super();
	}
	public ComboBoxColumn(String name, Object defaultValue, int columnMinWidth, int columnMaxWidth, boolean editable) {
		super(name, defaultValue, columnMinWidth, columnMaxWidth, editable);
	}
	@Override
	public void init() {
		super.init();
		cellEditor = au.new ComboBoxEditor(new Object[] { defaultValue }, null, true);
		cellEditor.addCellEditorListener(new ItemChangeListener());
	}
	@Override
	public ComboBoxColumn clone() {
		ComboBoxColumn bc = new ComboBoxColumn();
		insert(bc);
		return bc;
	}
}
