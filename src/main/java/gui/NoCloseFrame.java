package gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Frame whose closing can be refused or must be confirmed.
 */
public class NoCloseFrame extends JFrame {
	private static final long serialVersionUID = 1L;

	/**
	 * With neverClose the window cannot be closed.
	 */
	public NoCloseFrame(String title, boolean neverClose) {
		super(title);
		if (neverClose) {
			setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		}
	}

	/**
	 * Closing asks the message and calls yesClose() on yes; a null message calls it at once.
	 */
	public NoCloseFrame(String title, final String message) {
		super(title);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				if (message == null || JOptionPane.showConfirmDialog(NoCloseFrame.this, message, getTitle(),
						JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
					yesClose();
				}
			}
		});
	}

	/**
	 * Hides the frame unless overridden.
	 */
	public void yesClose() {
		setVisible(false);
	}
}
