/*
 * Colour column: each constructor stores its border and palette options, then colorInit() replaces
 * the renderer from BasicColumn.init() with a colour renderer and picks either a palette combo box
 * or a full colour editor. Values are saved as the decimal form of Color.getRGB() by getProtocol
 * and read back by parseProtocol, with "0.0" written for any value that is not a Color.
 */
package gui.tables;

import gui.AWTUtil;

import java.awt.Color;

/**
 * ColorColumn represents a color column of a JTable.
 */
public class ColorColumn extends BasicColumn {

	private boolean bordered = false;
	private boolean simpleSelection = false;
	public Color[] cols = null;
	
	public ColorColumn() {
		
	}
	
	public ColorColumn(String name, Object defaultValue, int columnMinWidth,
			int columnMaxWidth, boolean isEditable) {
		super(name, defaultValue, columnMinWidth, columnMaxWidth, isEditable);
		this.bordered = false;
		this.colorInit();
	}
	
	public ColorColumn(String name, Object defaultValue, int columnMinWidth,
			int columnMaxWidth, boolean isEditable,boolean bordered, boolean simpleSelection) {
		super(name, defaultValue, columnMinWidth, columnMaxWidth, isEditable);
		this.bordered = bordered;
		this.simpleSelection = simpleSelection;
		this.colorInit();
	}
	
	public ColorColumn(String name, Object defaultValue, int columnMinWidth,
			int columnMaxWidth, boolean isEditable,boolean bordered,Color[] myColorSelection) {
		super(name, defaultValue, columnMinWidth, columnMaxWidth, isEditable);
		this.bordered = bordered;
		this.cols = myColorSelection;
		// Supplying a palette forces the combo-box editor, and cols must be set before colorInit()
		// reads it.
		this.simpleSelection = true;
		this.colorInit();
	}
	
	public void colorInit(){
		super.init();
		if(simpleSelection){
			// A palette requested without colours falls back to AWTUtil's generated set of 30
			// colours.
			if(cols==null)
				cols = AWTUtil.generateColorsWithBlackWhite(30);
			AWTUtil.ComboBoxEditor cbe = au.new ComboBoxEditor(cols,null,10,false);
			cbe.setColorListRenderer();
			cellEditor = cbe;
		}else
			cellEditor = au.new ColorEditor();
		cellRenderer = au.new ColorRenderer(bordered);
		cellEditor.addCellEditorListener(new BasicColumn.ItemChangeListener());
	}
	
	/**
	 * Parses the protocol String.
	 * @param element The String to parse.
	 */
	@Override
	public void parseProtocol(String element) {
		// Text is the int from Color.getRGB(), e.g. opaque red is "-65536". "0.0" gives cols[0]
		// with a palette and gray without one; other text must parse as an int.
		if(element!=null)
		{
			if(!element.equals("null"))
			{
				// new Color(int) treats the number as opaque RGB and ignores its top byte, so any
				// stored alpha is lost. Text that is not an int, such as "1.5", throws
				// NumberFormatException.
				if(cols!=null)
				{
					if(element.equals("0.0"))
						value = cols[0];
					else
						value = new Color(Integer.parseInt(element));
				}
				else
				{
					if(element.equals("0.0"))
						value = Color.GRAY;
					else
						value = new Color(Integer.parseInt(element));
				}
			}
		}
	}

	@Override
	public ColorColumn clone() {
		ColorColumn bc = new ColorColumn();
		this.insert(bc);
		bc.value = value;
		bc.bordered = this.bordered;
		bc.simpleSelection = this.simpleSelection;
		// Runs last because it reads the bordered and simpleSelection flags copied above.
		bc.colorInit();
		return bc;
	}
	
	public String getProtocol(){
		if(value instanceof Color)
			return String.valueOf(((Color)value).getRGB());
		else
			return "0.0";
	}
	
}
