/*
 * Confirmation frame whose yes-answer ends the JVM when the owning framework's alwaysExit flag is
 * set, and otherwise only hides the framework's window.
 */
package gui.tables;

import gui.NoCloseFrame;

class SelectionCloseFrame extends NoCloseFrame {
	private static final long serialVersionUID = 5646464L;
	final SelectionUpdater owner;
	
	SelectionCloseFrame(SelectionUpdater o, String title, String text) {
		super(title, text);
		this.owner = o;
	}
	public void yesClose() {
		if (owner.framework.alwaysExit) {
			System.exit(0);
		} else {
			owner.framework.getFrame().setVisible(false);
		}
	}
}
