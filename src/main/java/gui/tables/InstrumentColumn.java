package gui.tables;

import com.dukascopy.api.Instrument;

import io.SFXTools;

/**
 * Column whose value is an Instrument, chosen from a combo box over all instruments or the given
 * ones.
 */
public class InstrumentColumn extends BasicColumn {
	private Instrument[] instruments;

	public InstrumentColumn() {
		super();
	}
	public InstrumentColumn(String name, Object defaultValue, int columnMinWidth, int columnMaxWidth, boolean editable) {
		super(name, defaultValue, columnMinWidth, columnMaxWidth, editable);
	}
	public InstrumentColumn(String name, Object defaultValue, int columnMinWidth, int columnMaxWidth, boolean editable,
			Instrument[] instruments) {
		super(name, defaultValue, columnMinWidth, columnMaxWidth, editable);
		// The super constructor's init() ran before this field was set, so the editor is built
		// again over the given instruments.
		this.instruments = instruments;
		init();
	}
	@Override
	public void init() {
		super.init();
		cellEditor = au.new ComboBoxEditor(instruments == null ? Instrument.values() : instruments, null, false);
		cellEditor.addCellEditorListener(new ItemChangeListener());
	}
	@Override
	public void parseProtocol(String element) {
		// null and "null" leave the value unchanged; text naming no instrument gives null.
		if (element == null) return;
		if (!element.equals("null")) value = SFXTools.getInstrument(element);
	}
	@Override
	public InstrumentColumn clone() {
		InstrumentColumn bc = new InstrumentColumn();
		insert(bc);
		return bc;
	}
}
