package jp.fric.io.util;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Asks the user for a file with one of the given extensions (no dot). mode SAVE (2) names a
 * file to write, any other mode (the control panel passes 1) opens an existing file; start is
 * the folder or file shown first (may be null).
 */
public class FilePather {

	public static final int SAVE = 2;

	/** The chosen file, or null when the user cancels. */
	public File getUserSelection(Component parent, int mode, String[] suffices, String description, String start) {
		JFileChooser chooser = new JFileChooser(start);
		chooser.setFileFilter(new FileNameExtensionFilter(description, suffices));
		int answer = mode == SAVE ? chooser.showSaveDialog(parent) : chooser.showOpenDialog(parent);
		return answer == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
	}
}
