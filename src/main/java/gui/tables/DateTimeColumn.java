package gui.tables;

import java.awt.Component;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Column whose value is a Date, shown and edited as text in the pattern and time zone. The
 * protocol text is the time in milliseconds.
 */
public class DateTimeColumn extends BasicColumn {
	private TimeZone timeZone;
	private String pattern;
	private boolean lenient;
	private boolean emptyAllowed;

	public DateTimeColumn() {
		super();
	}
	public DateTimeColumn(String name, Object defaultValue, int columnMinWidth, int columnMaxWidth, boolean editable) {
		this(name, defaultValue, columnMinWidth, columnMaxWidth, editable, null, TimeZone.getTimeZone("UTC"),
				"yyyy-MM-dd HH:mm:ss", true, true);
	}
	/**
	 * lenient is the parser's leniency. With emptyAllowed, text that does not parse clears the
	 * value; without it the value is kept.
	 */
	public DateTimeColumn(String name, Object defaultValue, int columnMinWidth, int columnMaxWidth, boolean editable,
			String toolTip, TimeZone timeZone, String pattern, boolean lenient, boolean emptyAllowed) {
		super(name, defaultValue, columnMinWidth, columnMaxWidth, editable, toolTip);
		this.timeZone = timeZone;
		this.pattern = pattern;
		this.lenient = lenient;
		this.emptyAllowed = emptyAllowed;
	}
	private SimpleDateFormat format() {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setTimeZone(timeZone);
		format.setLenient(lenient);
		return format;
	}
	private Object text(Object value) {
		return value instanceof Date ? format().format((Date) value) : value;
	}
	/**
	 * Runs before the constructor sets the pattern, so the renderer and editor read it only when
	 * they are used.
	 */
	@Override
	public void init() {
		cellRenderer = au.new RightCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				super.getTableCellRendererComponent(table, text(value), isSelected, hasFocus, row, column);
				checkColor(this, row);
				return this;
			}
		};
		cellEditor = new DefaultCellEditor(new JTextField()) {
			private static final long serialVersionUID = 1L;
			private Object edited;

			@Override
			public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
					int column) {
				edited = value;
				return super.getTableCellEditorComponent(table, text(value), isSelected, row, column);
			}
			@Override
			public Object getCellEditorValue() {
				try {
					return format().parse((String) super.getCellEditorValue());
				} catch (ParseException e) {
					return emptyAllowed ? null : edited;
				}
			}
		};
		cellEditor.addCellEditorListener(new ItemChangeListener());
	}
	@Override
	public String getProtocol() {
		if (value instanceof Date) return String.valueOf(((Date) value).getTime());
		return "null";
	}
	@Override
	public void parseProtocol(String element) {
		// null leaves the value unchanged and "null" clears it; other text that is not a number
		// throws NumberFormatException.
		if (element == null) return;
		value = element.equals("null") ? null : new Date(Long.parseLong(element));
	}
	@Override
	public DateTimeColumn clone() {
		DateTimeColumn bc = new DateTimeColumn();
		insert(bc);
		return bc;
	}
}
