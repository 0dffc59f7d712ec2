package gui;

import java.awt.LayoutManager;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Panel that can show itself in a window titled with its name.
 */
public class SFXJPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	public SFXJPanel(String name, LayoutManager layout) {
		super(layout);
		setName(name);
	}

	public void displayWindow() {
		JFrame frame = new JFrame(getName());
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.add(this);
		frame.pack();
		frame.setVisible(true);
	}
}
