package gui.tables;

import com.dukascopy.api.IIndicators;

/**
 * AppliedPriceColumn represents a column of a JTable for selecting an applied price.
 */
public class AppliedPriceColumn extends BasicColumn {

	/**
	 * Used by clone(); init() is not called here, so no renderer or editor is set up.
	 */
	public AppliedPriceColumn() {
		
	}

	public AppliedPriceColumn(String name, Object defaultValue, int columnMinWidth,
			int columnMaxWidth, boolean isEditable) {
		super(name, defaultValue, columnMinWidth, columnMaxWidth, isEditable);
	}

	/**
	 * Sets up the renderer and editor for this column.
	 */
	@Override
	public void init(){
		super.init();
		// super.init() supplies the renderer; the editor offers every AppliedPrice constant.
		cellEditor = au.new ComboBoxEditor(IIndicators.AppliedPrice.values(), null, false);
		cellEditor.addCellEditorListener(new BasicColumn.ItemChangeListener());
	}
	
	/**
	 * Parses the protocol String.
	 * @param element The String to parse.
	 */
	@Override
	public void parseProtocol(String element) {
		// Null, "null" and text matching no constant's toString() all leave value unchanged.
		if (element == null)
			return;
		if (!element.equals("null"))
			for (IIndicators.AppliedPrice ap : IIndicators.AppliedPrice.values())
				if (ap.toString().equals(element))
				{
					value = ap;
					return;
				}
	}

	@Override
	public AppliedPriceColumn clone() {
		AppliedPriceColumn bc = new AppliedPriceColumn();
		this.insert(bc);
		return bc;
	}
	
}
