/*
 * Forwards every list-selection change to the table framework so it recomputes its button states;
 * it keeps no state of its own.
 */
package gui.tables;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionUpdater implements ListSelectionListener {

	final TableFramework framework;
	
	SelectionUpdater(TableFramework framework) {
		this.framework = framework;
	}
	@Override
	public void valueChanged(ListSelectionEvent e) {
		framework.updateButtonStates();
	}
}
