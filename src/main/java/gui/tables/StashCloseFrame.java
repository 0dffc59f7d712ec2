/*
 * Confirmation frame tied to the stash mouse listener's framework: its yes-answer exits the JVM
 * when alwaysExit is set, otherwise it hides the frame.
 */
package gui.tables;

import gui.NoCloseFrame;

class StashCloseFrame extends NoCloseFrame {
	private static final long serialVersionUID = 5646464L;
	final StashMouseListener owner;
	
	StashCloseFrame(StashMouseListener o, String title, String text) {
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
