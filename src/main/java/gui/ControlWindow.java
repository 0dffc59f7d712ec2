/*
 * Builds a Swing panel that shows the program's standard output and error streams in two read-only
 * text areas, with name and server fields above them and a status light image below. initElements
 * creates every component and must run before setStream, which replaces System.out or System.err
 * with a PrintStream that writes into the matching area. The first bytes written to the error
 * stream also switch the status light to yellow, guarded by the shared isGelb flag.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class ControlWindow extends SFXJPanel {
	private static final long serialVersionUID = 2132136661L;

	/**
	 * Demo entry point: test builds the components and calls displayWindow before redirecting both
	 * streams, so the lines printed after that appear in the two areas.
	 */
	public static void main(String[] args) {
		ControlWindow cw = new ControlWindow("test", new BorderLayout());
		cw.test();
	}

	private void test() {
		initElements();
		displayWindow();
		// Order matters here: after this call System.out is the new area stream, so in the next
		// call System.err no longer equals it and takes the error branch.
		setStream(System.out);
		setStream(System.err);
		System.out.println("hallo world!");
		System.out.println("I am your log stream.");
		System.err.println("This side is your error stream.");
	}

	/**
	 * The identity check sends only the exact current System.out to the log area. Any other
	 * stream, System.err included, replaces System.err with an error-area stream that turns the
	 * light yellow. It reads area and errorArea, so initElements must run first or the streams
	 * hold a null area.
	 */
	public void setStream(PrintStream stream) {
		if (stream == System.out) {
			PrintStream out = new MyAreaStream(area);
			System.setOut(out);
		} else {
			PrintStream out = new MyAreaStream(errorArea, true);
			System.setErr(out);
		}
	}

	public ControlWindow(String name) {
		super(name, new BorderLayout());
		leftTitle = "";
		rightTitle = "";
	}

	public ControlWindow(String name, String leftTitle, String rightTitle) {
		super(name, new BorderLayout());
		this.rightTitle = rightTitle;
		this.leftTitle = leftTitle;
	}

	/**
	 * Sets no titles, so leftTitle and rightTitle are still null when initElements builds the
	 * titled borders.
	 */
	public ControlWindow(String name, LayoutManager lm) {
		super(name, lm);
	}

	/**
	 * Builds three rows in this panel's BorderLayout: h holds the name and server fields (NORTH),
	 * p holds the two output areas plus inputText (CENTER), and bottom holds the status label and
	 * light (SOUTH). It assigns area, errorArea, inputText, nameField, serverField and ampel,
	 * which setStream and the light setters use.
	 */
	public void initElements() {
		nameField = new JTextField(10);
		nameField.setEditable(false);
		serverField = new JTextField(10);
		serverField.setEditable(false);
		JPanel h = new JPanel();
		h.setLayout(new BoxLayout(h, BoxLayout.LINE_AXIS));
		h.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		JLabel nameLabel = new JLabel("Name: ");
		JLabel serverLabel = new JLabel("Server: ");
		h.add(nameLabel);
		h.add(Box.createRigidArea(new Dimension(10, 0)));
		h.add(nameField);
		h.add(Box.createRigidArea(new Dimension(10, 0)));
		// The glue between the fixed gaps pushes the server label and field to the right edge when
		// the row is wider than its contents.
		h.add(Box.createHorizontalGlue());
		h.add(Box.createRigidArea(new Dimension(10, 0)));
		h.add(serverLabel);
		h.add(Box.createRigidArea(new Dimension(10, 0)));
		h.add(serverField);

		JPanel p = new JPanel();
		p.setLayout(new BoxLayout(p, BoxLayout.LINE_AXIS));
		p.setBorder(new EmptyBorder(10, 10, 10, 10));
		JPanel left = new JPanel();
		left.setLayout(new BorderLayout());
		{
			JPanel j = new JPanel();
			j.setLayout(new BoxLayout(j, BoxLayout.LINE_AXIS));
			j.setBorder(new EmptyBorder(10, 10, 10, 10));
			{
				area = new JTextArea(10, 50);
				area.setLineWrap(true);
				area.setEditable(false);

				JScrollPane scroll = new JScrollPane(area);

				// The outer compound border wraps the title and a 5-pixel margin around the scroll
				// pane's own default border, which stays innermost.
				scroll.setBorder(BorderFactory.createCompoundBorder(
						BorderFactory.createCompoundBorder(
								BorderFactory.createTitledBorder(leftTitle),
								BorderFactory.createEmptyBorder(5, 5, 5, 5)),
						scroll.getBorder()));
				j.add(scroll);
			}

			{
				errorArea = new JTextArea(10, 50);
				errorArea.setLineWrap(true);
				errorArea.setEditable(false);
				errorArea.setForeground(Color.RED.darker());
				JScrollPane scroll2 = new JScrollPane(errorArea);

				scroll2.setBorder(BorderFactory.createCompoundBorder(
						BorderFactory.createCompoundBorder(
								BorderFactory.createTitledBorder(rightTitle),
								BorderFactory.createEmptyBorder(5, 5, 5, 5)),
						scroll2.getBorder()));

				j.add(scroll2);
			}

			left.add(j, BorderLayout.CENTER);
			inputText = new JTextField(30);
			inputText.setEditable(false);
			left.add(inputText, BorderLayout.SOUTH);
		}
		p.add(left);

		JPanel bottom = new JPanel();
		p.setLayout(new BoxLayout(p, BoxLayout.LINE_AXIS));
		p.setBorder(new EmptyBorder(10, 10, 10, 10));

		JLabel ampelLabel = new JLabel("Status ");
		bottom.add(ampelLabel);

		ampel = new JLabel();
		// The light starts red until error output arrives or a caller sets another color.
		setAmpelRot();
		bottom.add(ampel);

		add(p, BorderLayout.CENTER);
		add(h, BorderLayout.NORTH);
		add(bottom, BorderLayout.SOUTH);
	}

	public void setAmpelRot() {
		ampel.setIcon(new ImageIcon(Logo.createAmpel_Sync_ROT()));
	}

	/**
	 * The automatic switch to yellow runs only while this is false. setAmpelRot and setAmpelGruen
	 * leave it true, so output switches the light to yellow at most once per window.
	 */
	public boolean isGelb = false;

	public void setAmpelGelb() {
		ampel.setIcon(new ImageIcon(Logo.createAmpel_Sync_GELB()));
		isGelb = true;
	}

	public void setAmpelGruen() {
		ampel.setIcon(new ImageIcon(Logo.createAmpel_Sync_GRUEN()));
	}

	/**
	 * PrintStream wrapper around an area. The two-argument form turns on the automatic yellow
	 * light, which setStream uses for the error area.
	 */
	class MyAreaStream extends PrintStream {
		MyAreaStream(JTextArea area) {
			super(new MyAreaOutStream(area));
		}

		MyAreaStream(JTextArea area, boolean ampelGelbAuto) {
			super(new MyAreaOutStream(area, ampelGelbAuto));
		}
	}

	public class MyAreaOutStream extends OutputStream {
		private JTextArea area = null;
		private boolean ampelGelbAuto = false;

		// constructor
		MyAreaOutStream(JTextArea out) {
			area = out;
		}

		// constructor
		MyAreaOutStream(JTextArea out, boolean ampelGelbAuto) {
			this(out);
			this.ampelGelbAuto = ampelGelbAuto;
		}

		// Implement the write(int) method
		public void write(final int b) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					area.append(String.valueOf((char) b)); // append text to text
															// area
					area.setCaretPosition(area.getText().length());

					// output on this stream switches the status light to yellow once, on the
					// event thread like the text
					if (ampelGelbAuto)
					{
						if (!isGelb) {
							setAmpelGelb();
						}
					}
				}
			});
		}
	}

	public JTextArea area;
	public JTextArea errorArea;
	public JTextField inputText;
	private JLabel ampel;
	private String leftTitle, rightTitle;
	public JTextField serverField, nameField;
}
