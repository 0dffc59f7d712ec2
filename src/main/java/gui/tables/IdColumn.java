package gui.tables;

import io.SFXTools;

/**
 * Column holding a line's id text. Without a default, every reset gives a new id.
 */
public class IdColumn extends BasicColumn {
	public IdColumn() {
		super();
	}
	public IdColumn(String name, Object defaultValue, int columnMinWidth, int columnMaxWidth, boolean editable) {
		super(name, defaultValue, columnMinWidth, columnMaxWidth, editable);
	}
	public static String generateNewIdValue() {
		return SFXTools.getUUID();
	}
	@Override
	public void reset() {
		setValue(defaultValue == null ? generateNewIdValue() : defaultValue);
	}
	@Override
	public IdColumn clone() {
		IdColumn bc = new IdColumn();
		insert(bc);
		return bc;
	}
}
