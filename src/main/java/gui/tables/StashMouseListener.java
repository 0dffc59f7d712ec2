package gui.tables;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Mouse controller.
 */
class StashMouseListener extends MouseAdapter {
	final TableFramework framework;
	
	StashMouseListener(TableFramework framework) {
		super();
		this.framework = framework;
	}
	@Override
	public void mousePressed(MouseEvent e) {
		Point p = e.getPoint();
		// get the row index and column index value where the mouse was clicked
		int rowNumber = framework.stashTable.rowAtPoint(p);
		// Both indexes are -1 when the press falls outside the table's rows or columns, and are
		// passed on as they are.
		int columnNumber = framework.stashTable.columnAtPoint(p);
		if (SwingUtilities.isLeftMouseButton(e)) framework.leftMouseClicked(rowNumber, columnNumber);
		// These two checks are independent, so a press that counts as both buttons triggers both
		// handlers.
		if (SwingUtilities.isRightMouseButton(e)) framework.rightMouseClicked(rowNumber, columnNumber);
	}
}
