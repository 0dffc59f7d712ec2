/*
 * Button column: each constructor builds its button editor and text renderer through buttonInit()
 * after the super constructor returns. Clicks are forwarded with their row, column and table to
 * the buttonClicked() hook, which subclasses override.
 */
package gui.tables;

import java.awt.Color;

import javax.swing.JButton;
import javax.swing.JTable;

/**
 * represents a button column in a JTable.
 */
public class ButtonColumn extends BooleanColumn {

	private String text1 = "ok";
	private String text2 = "suspend";
	
	public ButtonColumn() {
		
	}
	
	public ButtonColumn(String name, Object defaultValue, int columnMinWidth,
			int columnMaxWidth, boolean isEditable) {
		super(name, defaultValue, columnMinWidth, columnMaxWidth, isEditable);
		this.buttonInit();
	}
	
	public ButtonColumn(String name, Object defaultValue, int columnMinWidth,
			int columnMaxWidth, boolean isEditable,String text1,String text2) {
		super(name, defaultValue, columnMinWidth, columnMaxWidth, isEditable);
		this.text1 = text1;
		this.text2 = text2;
		this.buttonInit();
	}
	
	public ButtonColumn(String name, Object defaultValue, int columnMinWidth,
			int columnMaxWidth, boolean isEditable,String text1) {
		super(name, defaultValue, columnMinWidth, columnMaxWidth, isEditable);
		this.text1 = text1;
		// With a single label, the renderer receives the same text for both of its text arguments.
		this.text2 = text1;
		this.buttonInit();
	}
	
	public void buttonClicked(int row, int col, JTable table){
		
	}
	
	/**
	 * Must run after text1 and text2 hold their values. The super constructor calls init(), which
	 * is empty here, before this class's field initializers run, so building the button at that
	 * point would find null labels.
	 */
	public void buttonInit(){
		JButton mybut = new JButton(text1);	
		cellEditor = au.new ButtonTableRenderer(mybut)
                {
					private static final long serialVersionUID = 1324L;

					public void buttonClicked()
                  	 {
                  		 ButtonColumn.this.buttonClicked(row,col,table);
                  	 }
                };
        cellRenderer = au.new ButtonRenderer(text1, text2, Color.BLACK);
	}
	/**
	 * Does nothing; the renderer and editor are set up in buttonInit().
	 */
	@Override
	public void init(){

	}

	@Override
	public ButtonColumn clone() {
		ButtonColumn bc = new ButtonColumn();
		this.insert(bc);
		bc.text1 = text1;
		bc.text2 = text2;
		return bc;
	}
	
}
