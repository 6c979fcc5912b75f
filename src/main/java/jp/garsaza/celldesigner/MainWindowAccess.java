package jp.garsaza.celldesigner;

import javax.swing.JFrame;

/** What a tool window (the simulation control panel) uses of the main window. */
public interface MainWindowAccess {

	/** The current model window, or null when no model is open. */
	SBModelFrame getCurrentModel();

	/** The main window itself. */
	JFrame getMyFrame();
}
