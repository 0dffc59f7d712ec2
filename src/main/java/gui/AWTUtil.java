/*
 * Collects Swing pieces for table columns and a few small window helpers. The renderer and editor
 * classes are inner, non-static classes, so each is created through an AWTUtil instance as au.new
 * X(...); the colour, cursor and dialog helpers are static. Each renderer configures and returns
 * one reused component per call, so a property it sets on one cell carries over to the next unless
 * it is set again. Each editor hands its component to the table, and after fireEditingStopped or
 * stopCellEditing the table reads getCellEditorValue and stores it in the model.
 */
package gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.DefaultFormatter;

/**
 * Cell renderers and editors for the table columns, created per column with au.new X(...), and
 * cursor, colour and dialog helpers.
 */
public class AWTUtil {

	/**
	 * The alignment is set once in the constructor, and DefaultTableCellRenderer does not reset it
	 * per cell, so subclasses such as the coloured-number renderer keep it.
	 */
	public class RightCellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;

		public RightCellRenderer() {
			setHorizontalAlignment(SwingConstants.RIGHT);
		}
	}

	/**
	 * Negative numbers show red, positive ones green and anything else black.
	 */
	public class ColoredNumberCellRenderer extends RightCellRenderer {
		private static final long serialVersionUID = 1L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			// The super call sets the text, background and selection-aware foreground; the
			// foreground set after it overrides that, so negative values stay red even in a
			// selected row.
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// Null and non-numeric values count as 0 and draw black. For example, -0.5 < 0 gives
			// red, and 2 gives darker green.
			double number = value instanceof Number ? ((Number) value).doubleValue() : 0;
			setForeground(number < 0 ? Color.RED : number > 0 ? Color.GREEN.darker() : Color.BLACK);
			return this;
		}
	}

	/**
	 * Check box showing a Boolean cell, in the colours the given renderer has for the cell.
	 */
	public class HereCheckBoxRenderer extends JCheckBox implements TableCellRenderer {
		private static final long serialVersionUID = 1L;
		/**
		 * Asked only for the colours a cell would have in this row and selection state.
		 */
		private final DefaultTableCellRenderer colors;

		public HereCheckBoxRenderer(DefaultTableCellRenderer colors) {
			this.colors = colors;
			setHorizontalAlignment(SwingConstants.CENTER);
			setOpaque(true);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			// A null value is passed so that only the renderer's colours are used. The cast relies
			// on the renderer returning a JComponent, and DefaultTableCellRenderer returns itself.
			JComponent look = (JComponent) colors.getTableCellRendererComponent(table, null, isSelected, hasFocus,
					row, column);
			setForeground(look.getForeground());
			setBackground(look.getBackground());
			// Only Boolean.TRUE ticks the box; false, null and any non-Boolean leave it clear.
			setSelected(Boolean.TRUE.equals(value));
			return this;
		}
	}

	/**
	 * Editor showing the button. A press ends the edit, keeping the cell's value, and calls
	 * buttonClicked() with row, col and table set to the edited cell.
	 */
	public class ButtonTableRenderer extends AbstractCellEditor implements TableCellEditor, ActionListener {
		private static final long serialVersionUID = 1L;
		/**
		 * One button serves every cell of the column and is handed to the table on each edit.
		 */
		private final JButton button;
		private Object value;
		/**
		 * These are set at the start of every edit and left as they are afterwards, so
		 * buttonClicked reads the cell that was pressed.
		 */
		public int row, col;
		public JTable table;

		public ButtonTableRenderer(JButton button) {
			this.button = button;
			button.setMargin(new Insets(0, 0, 0, 0));
			// Registering this editor on the button makes each press run actionPerformed.
			button.addActionListener(this);
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
				int column) {
			this.table = table;
			this.row = row;
			this.col = column;
			// Kept so getCellEditorValue can hand the cell's value back unchanged; a press never
			// changes the model.
			this.value = value;
			return button;
		}

		public Object getCellEditorValue() {
			return value;
		}

		public void actionPerformed(ActionEvent e) {
			// Stopping first lets the table write back the unchanged value and leave edit mode
			// before buttonClicked runs. The hook therefore works on a table that is no longer
			// editing, while row, col and table still hold the pressed cell.
			fireEditingStopped();
			buttonClicked();
		}

		/**
		 * Hook with no effect here; subclasses override it.
		 */
		public void buttonClicked() {
		}
	}

	/**
	 * Shows a button labelled text, or textWhenTrue for a true cell.
	 */
	public class ButtonRenderer extends JButton implements TableCellRenderer {
		private static final long serialVersionUID = 1L;
		private final String text, textWhenTrue;

		public ButtonRenderer(String text, String textWhenTrue, Color foreground) {
			this.text = text;
			this.textWhenTrue = textWhenTrue;
			setForeground(foreground);
			setMargin(new Insets(0, 0, 0, 0));
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			// Anything but Boolean.TRUE, null included, shows text.
			setText(Boolean.TRUE.equals(value) ? textWhenTrue : text);
			return this;
		}
	}

	/**
	 * Edits a colour through a colour chooser; cancelling the chooser keeps the colour.
	 */
	public class ColorEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {
		private static final long serialVersionUID = 1L;
		private final JButton button = new JButton();
		private Color color;

		public ColorEditor() {
			button.setBorderPainted(false);
			button.addActionListener(this);
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
				int column) {
			// A non-Color value is taken as null, and null is also returned if the chooser is then
			// cancelled.
			color = value instanceof Color ? (Color) value : null;
			button.setBackground(color);
			return button;
		}

		public void actionPerformed(ActionEvent e) {
			// Modal dialog that starts from the current colour and returns null on cancel.
			Color chosen = JColorChooser.showDialog(button, "Colour", color);
			if (chosen != null) {
				color = chosen;
			}
			// Editing ends after either outcome, so a cancel writes the old colour back to the
			// model.
			fireEditingStopped();
		}

		public Object getCellEditorValue() {
			return color;
		}
	}

	/**
	 * Paints the cell in its colour, with a border in the table's colours when bordered.
	 */
	public class ColorRenderer extends JLabel implements TableCellRenderer {
		private static final long serialVersionUID = 1L;
		private final boolean bordered;

		public ColorRenderer(boolean bordered) {
			this.bordered = bordered;
			setOpaque(true);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			// Cells holding no Color get the table's background and look empty.
			setBackground(value instanceof Color ? (Color) value : table.getBackground());
			if (bordered) {
				// The matte border is 2 px above and below and 5 px left and right. It is drawn in
				// the selection colour for a selected row, so the selection stays visible around
				// the swatch. Without bordered no border is set and the swatch fills the cell.
				setBorder(BorderFactory.createMatteBorder(2, 5, 2, 5,
						isSelected ? table.getSelectionBackground() : table.getBackground()));
			}
			return this;
		}
	}

	/**
	 * Combo box editor over the items; the listener, where given, hears the combo box's actions.
	 */
	public class ComboBoxEditor extends DefaultCellEditor {
		private static final long serialVersionUID = 1L;

		public ComboBoxEditor(Object[] items, ActionListener listener, boolean editable) {
			this(items, listener, 8, editable);
		}

		public ComboBoxEditor(Object[] items, ActionListener listener, int maximumRowCount, boolean editable) {
			// A DefaultCellEditor over a combo box ends the edit when the combo box fires an
			// action, and reports the selected item as the cell value.
			super(new JComboBox<Object>(items));
			JComboBox<?> comboBox = (JComboBox<?>) getComponent();
			comboBox.setMaximumRowCount(maximumRowCount);
			comboBox.setEditable(editable);
			// The extra listener is optional; null adds none.
			if (listener != null) {
				comboBox.addActionListener(listener);
			}
		}

		/**
		 * Shows Color items as swatches, the selected one framed.
		 */
		public void setColorListRenderer() {
			((JComboBox<?>) getComponent()).setRenderer(new DefaultListCellRenderer() {
				private static final long serialVersionUID = 1L;

				@Override
				public Component getListCellRendererComponent(JList<?> list, Object value, int index,
						boolean isSelected, boolean cellHasFocus) {
					// Passing a blank string instead of the item keeps the row height without
					// showing text. The item's colour is set as the background afterwards, so
					// non-Color items show blank with the default background.
					super.getListCellRendererComponent(list, " ", index, isSelected, cellHasFocus);
					if (value instanceof Color) {
						setBackground((Color) value);
					}
					// The border width is 2 px whether or not the item is selected, so swatches
					// don't shift; only the colour changes.
					setBorder(BorderFactory.createLineBorder(isSelected ? Color.BLACK : list.getBackground(), 2));
					return this;
				}
			});
		}
	}

	/**
	 * Spinner editor whose value is a BigDecimal at the scale. Editing starts after clicksToStart
	 * clicks; text that does not parse leaves the last valid value.
	 */
	public class SpinnerDoubleEditor extends AbstractCellEditor implements TableCellEditor {
		private static final long serialVersionUID = 1L;
		private final JSpinner spinner;
		private final int scale;
		/**
		 * The number of mouse clicks isCellEditable needs before editing starts; other events
		 * ignore it.
		 */
		private final int clicksToStart;

		public SpinnerDoubleEditor(boolean commitsOnValidEdit, SpinnerNumberModel model, int scale,
				int clicksToStart) {
			spinner = new JSpinner(model);
			this.scale = scale;
			this.clicksToStart = clicksToStart;
			((DefaultFormatter) ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().getFormatter())
					.setCommitsOnValidEdit(commitsOnValidEdit);
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
				int column) {
			if (value instanceof Number) {
				// A non-number value, null included, leaves the spinner at whatever it last held,
				// so an empty cell opens with the previous value.
				spinner.setValue(((Number) value).doubleValue());
			}
			return spinner;
		}

		@Override
		public boolean isCellEditable(EventObject e) {
			// Keyboard starts and calls without an event are never blocked; editCellAt(row,
			// column), for instance, passes null. With clicksToStart 2, a single click only
			// selects and a double click edits.
			return !(e instanceof MouseEvent) || ((MouseEvent) e).getClickCount() >= clicksToStart;
		}

		@Override
		public boolean stopCellEditing() {
			try {
				// Pushes the typed text into the model before the value is read. A ParseException
				// is dropped, so text that does not parse leaves the model's last value.
				spinner.commitEdit();
			} catch (ParseException e) {
			}
			return super.stopCellEditing();
		}

		public Object getCellEditorValue() {
			// The value goes through double and BigDecimal.valueOf, which uses the double's
			// shortest decimal text, then rounds half-even. For example, 42.37 at scale 1 gives
			// 42.4, and 0.25 at scale 1 gives 0.2.
			return BigDecimal.valueOf(((Number) spinner.getValue()).doubleValue()).setScale(scale,
					RoundingMode.HALF_EVEN);
		}
	}

	/**
	 * Black, white, then n - 2 colours spread over the hues.
	 */
	public static Color[] generateColorsWithBlackWhite(int n) {
		Color[] colors = new Color[n];
		for (int i = 0; i < n; i++) {
			// n 0 gives an empty array and n 1 only black. From n 3 on, hue (i - 2) / (n - 2)
			// spreads the rest over [0, 1); n 6, for example, gives hues 0, 0.25, 0.5 and 0.75.
			// The division runs only for i ≥ 2, so n - 2 is at least 1 there.
			colors[i] = i == 0 ? Color.BLACK : i == 1 ? Color.WHITE : Color.getHSBColor((i - 2f) / (n - 2), 1f, 1f);
		}
		return colors;
	}

	public static void setBusyCursor(Component component) {
		component.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public static void setDefaultCursor(Component component) {
		component.setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * Asks in German; true on yes.
	 */
	public static boolean check(Component parent, String text) {
		return ask(parent, text, "Ja", "Nein");
	}

	/**
	 * Asks in English; true on yes.
	 */
	public static boolean checkEnglish(Component parent, String text) {
		return ask(parent, text, "Yes", "No");
	}

	/**
	 * True only when the first option, yes, is chosen; choosing no or closing the dialog gives
	 * false.
	 */
	private static boolean ask(Component parent, String text, String yes, String no) {
		// The last argument gives no the initial focus.
		return JOptionPane.showOptionDialog(parent, text, null, JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, new Object[] { yes, no }, no) == 0;
	}

	/**
	 * Gives the JOptionPane option the user chose.
	 */
	public static int showConfirmDialog(Component parent, String text) {
		// The dialog offers yes, no and cancel; closing it gives JOptionPane.CLOSED_OPTION.
		return JOptionPane.showConfirmDialog(parent, text);
	}

	public static void showMessageDialog(String text) {
		// A null parent centres the modal message on the screen.
		JOptionPane.showMessageDialog(null, text);
	}
}
