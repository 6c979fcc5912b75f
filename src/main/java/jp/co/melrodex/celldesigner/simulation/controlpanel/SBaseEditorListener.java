package jp.co.melrodex.celldesigner.simulation.controlpanel;

/**
 * Told when the species or parameter editor tab changed a value; numberOfList is the index of
 * the edited list panel in SBMLPanelLists.
 */
public interface SBaseEditorListener {
	/**
	 * Called after a change; the index tells which list panel to refresh.
	 */
	void SBaseChanged(int numberOfList);
}
