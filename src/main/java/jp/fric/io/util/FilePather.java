package jp.fric.io.util;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Asks the user for an existing file with one of the given extensions (no dot). mode 1 (the one
 * called) opens a file; start is the folder or file shown first (may be null).
 */
public class FilePather {

	/** The chosen file, or null when the user cancels. */
	public File getUserSelection(Component parent, int mode, String[] suffices, String description, String start) {
		// A null start opens the user's default folder.
		JFileChooser chooser = new JFileChooser(start);
		// FileNameExtensionFilter throws IllegalArgumentException when the list of extensions is
		// empty.
		chooser.setFileFilter(new FileNameExtensionFilter(description, suffices));
		// This blocks until the dialog closes.
		return chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
	}
}
