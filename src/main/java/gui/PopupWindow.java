/*
 * Shows a modal dialog with an HTML pane and one or two buttons, and records the user's answer in
 * state. The pane displays either the given HTML text or, when isUrl is set, a page loaded from
 * that text, falling back to the text if the URL is malformed or the page fails to load. With a
 * null text the built-in HTML block is shown, which ends with an image paragraph and an address
 * read from CustomerConfig. The dialog is modal and the constructor calls setVisible(true) last,
 * so the constructor returns only after the dialog is hidden, and callers can read state right
 * after new.
 */
package gui;

import io.CustomerConfig;
import io.MiscUtil;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.awt.event.WindowListener;
import java.awt.event.WindowStateListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class PopupWindow extends JDialog implements ActionListener,
		WindowListener, WindowStateListener, WindowFocusListener {

	/**
	 * Stays -1 until the user answers. It becomes 1 for the first button and 0 for the dismiss
	 * button or for closing the window.
	 */
	public int state = -1;

	private JButton buttonDismiss, buttonOK;
	private boolean isUrl = false;

	public PopupWindow(JFrame parent, String title, String text, int xSize,
			int ySize)
	{
		this(parent, title, text, false, xSize, ySize);
	}

	/**
	 * @param parent
	 * @param title
	 * @param text
	 * @param isUrl
	 */
	public PopupWindow(JFrame parent, String title, String text, boolean isUrl,
			int x, int y) {
		this(parent, title, text, isUrl, x, y, false);
	}

	/**
	 * @param parent
	 * @param title
	 * @param text
	 * @param okOnly
	 */
	public PopupWindow(JFrame parent, String title, String text, int x, int y,
			boolean okOnly) {
		this(parent, title, text, false, x, y, okOnly);
	}

	/**
	 * Field initializers, text among them, run after super and before this body. So a null text
	 * keeps the built-in HTML, while a non-null text replaces it. isUrl and url must be set before
	 * createEditorPane, which reads both.
	 */
	public PopupWindow(JFrame parent, String title, String text, boolean isUrl,
			int x, int y, boolean okOnly) {
		super(parent, title, true);// modal
		Color gray = new Color(240, 240, 240);

		if (text != null) {
			this.text = text;
		}

		this.isUrl = isUrl;

		// When text is a valid URL, the page is loaded from it; the text field keeps the text for
		// the fallback when the page fails to load.
		if (isUrl) {
			try {
				this.url = new URL(text);
			} catch (MalformedURLException e) {
				e.printStackTrace(System.err);
				this.isUrl = false; //do as if there was no URL; text argument will be displayed.
			}
		}
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setSize(new Dimension(x, y));

		setBackground(gray);

		MiscUtil.putWindowInTheMiddle(this, parent);

		JEditorPane editorPane = createEditorPane();
		editorPane.setBackground(gray);
		Border thickBorder = new LineBorder(gray, 30);
		editorPane.setBorder(thickBorder);
		// The preferred size fixes the scroll viewport at x by y, and the later pack sizes the
		// dialog around it.
		editorPane.setPreferredSize(new Dimension(x, y));

		JPanel panel = new JPanel();
		panel.setBackground(gray);
		// okOnly gives a single "OK" button; otherwise a pair of buttons is created. The labels
		// also act as action commands in actionPerformed.
		if (!okOnly) {
			buttonOK = new JButton("Annehmen");
		} else {
			buttonOK = new JButton("OK");
		}
		buttonOK.addActionListener(this);
		panel.add(buttonOK);
		if (!okOnly) {
			buttonDismiss = new JButton("Ablehnen");
			buttonDismiss.addActionListener(this);
			panel.add(buttonDismiss);
		}

		Container contentPane = getContentPane();
		contentPane.setBackground(gray);
		contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.PAGE_AXIS));
		contentPane.add(Box.createVerticalGlue());
		JScrollPane scrollPane = new JScrollPane(editorPane,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		contentPane.add(scrollPane);
		contentPane.add(panel);
		buttonOK.setAlignmentX(Component.CENTER_ALIGNMENT);
		contentPane.add(Box.createVerticalStrut(5));

		// pack recomputes the size from the preferred sizes and replaces the earlier setSize.
		// Resizing is locked afterwards.
		pack();
		setResizable(false);

		this.addWindowListener(this);
		this.addWindowStateListener(this);
		this.addWindowFocusListener(this);
		// On a modal dialog setVisible blocks this thread until the dialog is hidden or disposed,
		// so the listeners must be registered before this call.
		setVisible(true);

	}

	/**
	 * creates the HTML editor pane for the popup window
	 * 
	 * @return
	 */
	private JEditorPane createEditorPane() {
		// The HTML content type with UTF-8 makes setText parse text as HTML. Activated hyperlinks
		// open in the system browser through Desktop, and failures are only printed.
		JEditorPane editorPane = new JEditorPane();
		editorPane.setContentType("text/html;charset=UTF-8");
		editorPane.setEditable(false);

		HyperlinkListener l = new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {

				if (HyperlinkEvent.EventType.ACTIVATED == e.getEventType()) {
					try {
						Desktop.getDesktop().browse(
								e.getURL().toURI());
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		};

		editorPane.addHyperlinkListener(l);
		if (!isUrl) {
			editorPane.setText(text);
		} else {
			// If loading fails, setText shows the text field, which in URL mode holds the URL
			// string itself. For example, an unreachable address is displayed as that address in
			// plain HTML.
			try {
				editorPane.setPage(url);
				System.out.println(url.toString());
			} catch (IOException e) {
				e.printStackTrace(System.err);
				editorPane.setText(text);
			}
		}
		return editorPane;
	}

	/**
	 * Opens activated links like the anonymous listener, but builds the URI from the URL's string
	 * form and ignores every exception.
	 */
	class MyHyperlinkListener implements HyperlinkListener {
		public void hyperlinkUpdate(HyperlinkEvent evt) {
			if (evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
				try {
					Desktop.getDesktop().browse(
							new URI(evt.getURL().toString()));
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * A JButton's action command defaults to its label, so comparing it with buttonOK's text tells
	 * the buttons apart, and any other command sets 0. Hiding and disposing ends the modal wait in
	 * the constructor.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals(buttonOK.getText()))
			state = 1;
		else
			state = 0;
		this.setVisible(false);
		this.dispose();
	}

	/**
	 * Demo: a null text shows the built-in HTML at 610 by 360. After the dialog closes it prints
	 * the file URL form of test.jpg, resolved against the working directory.
	 */
	public static void main(String[] args) {
		new PopupWindow(new JFrame(), "Hinweis", null, false,
				610, 360);
		String imgsrc = "";
		try {
			imgsrc = new File("test.jpg").toURL().toExternalForm();
		} catch (MalformedURLException e) {
		}
		System.out.println(imgsrc);
	}

	/**
	 * Image source read by getImageText while each instance's text field initializes.
	 */
	private static String localImageSrc = null;

	private java.net.URL url = null;

	/**
	 * The built-in HTML is built per instance during construction. So getImageText and getAdr run,
	 * and CustomerConfig is read, every time a PopupWindow is created, even when a text argument
	 * then replaces this value.
	 */
	private String text = "<p class=MsoNormal align=center style='text-align:center'><b><span style='font-size:30.0pt'>SFX Sync Rec<o:p></o:p></span></b></p><p class=Default align=center><b><span style='font-size:12.5pt'>Version 0.99,  12.01.2011</span></b><span style='font-size:11.5pt'><o:p></o:p></span></b></b></p><p class=Default align=center><b><span style='font-size:12.5pt'>Programmlaufzeit bis Ende 2 / 2011</span></b><span style='font-size:11.5pt'><o:p></o:p></span></p><p class=Default><b><span style='font-size:12.5pt'>Nutzungsrechte </span></b><span style='font-size:11.5pt'><o:p></o:p></span></p>" +

	" <p class=Default style='margin-bottom:1.1pt'><span style='font-size:11.0pt'>(1) </span><span style='font-size:11.5pt'>Die Software obliegt Urheber- und sonstigen Schutzrechten. Der Nutzer ist zur Anfertigung von einer einzigen Kopie ausschlie\ufffdlich zu Sicherungszwecken berechtigt. <o:p></o:p></span></p>" +

	" <p class=Default style='margin-bottom:1.1pt'><span style='font-size:11.0pt'>(2) </span><span style='font-size:11.5pt'>Der Nutzer ist nicht befugt, den Programmcode zu ver\ufffdndern. <o:p></o:p></span></p>" +

	" <p class=Default style='margin-bottom:1.1pt'><span style='font-size:11.0pt'>(3) </span><span style='font-size:11.5pt'>Der Nutzer ist nicht berechtigt, den Programmcode zur\ufffdck zu erschlie\ufffden (Reverse Engineering) die Software zu <span class=SpellE>dekompilieren</span> oder zu disassemblieren. <o:p></o:p></span></p>" +

	" <p class=Default style='margin-bottom:1.1pt'><span style='font-size:11.0pt'>(4) </span><span style='font-size:11.5pt'>Der Nutzer ist nicht zum Verkauf oder zur Vermietung oder <span class=SpellE>Verleasung</span> der Software berechtigt. <o:p></o:p></span></p>" +

	" <p class=Default style='margin-bottom:1.1pt'><span style='font-size:11.0pt'>(5) </span><span style='font-size:11.5pt'>Der Nutzer ist nicht berechtigt seine Rechte aus diesem Vertrag oder die Software zu \ufffdbertragen, auch nicht, wenn er keine Kopie zur\ufffdckbeh\ufffdlt. <o:p></o:p></span></p>" +

	" <p class=Default><span style='font-size:11.0pt'>(6) </span><span style='font-size:11.5pt'>Der Nutzer ist nicht berechtigt die mit der Software empfangenden Handelssignale weiterzugeben oder Dritten zur Verf\ufffdgung zu stellen. <o:p></o:p></span></p>" +

	" <p class=Default><span style='font-size:11.0pt'>(7) </span><span style='font-size:11.5pt'>Der Nutzer ist nicht berechtigt die mit der Software empfangenden Handelssignale in der Weise zu verwenden, dass sie geklont bzw. \ufffdber technische Anwendungen auf einem anderen als ausschlie\ufffdlich dem mit dem Lizenzschl\ufffdssel lizenzierten Konto ausgef\ufffdhrt werden k\ufffdnnen. <o:p></o:p></span></p>" +

	" <p class=MsoNormal><o:p>&nbsp;</o:p></p>" + getImageText() + getAdr();

	/**
	 * Turns the configured address's newlines into <br> so it keeps its line breaks in HTML, and
	 * wraps it in a centered paragraph. It expects a non-null String config value, since it is
	 * cast and then passed to replaceAll.
	 */
	public static String getAdr() {
		String adr = (String) CustomerConfig.get("AboutDialog.StashAdress");
		adr = "<p class=Default style='margin-bottom:1.1pt' align=center><span style='font-size:12.5pt'>"
				+ adr.replaceAll("\n", "<br>") +
				"</o:p></span></b></p>";
		return adr;
	}

	public static String getImageText() {
		return "<p class=MsoNormal align=center style='text-align:center'><a href=\"http://www.vendor.example\"><img src='"
				+ localImageSrc + "' border='0'></a><br>Software development for traders</p>";
	}

	/**
	 * Hides and disposes like actionPerformed, but leaves state unchanged.
	 */
	public void closing() {
		this.setVisible(false);
		this.dispose();
	}

	/**
	 * @see java.awt.Window#dispose()
	 */
	public void closeWindow() {
		this.dispose();
	}// closeWindow

	public void windowOpened(WindowEvent e) {

	}

	/**
	 * Closing through the window frame counts as dismissal: state becomes 0 before closeIt runs.
	 */
	public void windowClosing(WindowEvent e) {
		state = 0;
		closeIt(e);
	}

	/**
	 * closeIt is empty here. Both window hooks call it, so an override in a subclass can react to
	 * either event.
	 */
	public void windowClosed(WindowEvent e) {
		closeIt(e);
	}

	public void windowIconified(WindowEvent e) {

	}

	public void windowDeiconified(WindowEvent e) {

	}

	public void windowActivated(WindowEvent e) {

	}

	public void windowDeactivated(WindowEvent e) {
	}

	public void windowStateChanged(WindowEvent e) {
	}

	/**
	 * d.h. Fensterfokus bekommen
	 */
	public void windowGainedFocus(WindowEvent e) {
	}

	/**
	 * d.h. Fensterfokus verloren
	 */
	public void windowLostFocus(WindowEvent e) {
	}

	/**
	 * überladen
	 * 
	 * @param e
	 *            - AWT Event
	 */
	public void closeIt(AWTEvent e) {
	}
}
