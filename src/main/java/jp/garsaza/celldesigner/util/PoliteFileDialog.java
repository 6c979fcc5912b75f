package jp.garsaza.celldesigner.util;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * File chooser for one kind of file (by name ending). mode is JFileChooser.OPEN_DIALOG or
 * SAVE_DIALOG; a saved name gets the ending when it lacks it, and an existing file is replaced
 * only when the user agrees.
 */
public class PoliteFileDialog {

	/** The chosen path, or null when the user cancels. */
	public static String getSelectedFilePath(String title, final String suffix, int mode) {
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(title);
		chooser.setDialogType(mode);
		chooser.setFileFilter(new FileFilter() {
			public boolean accept(File f) {
				// Directories stay listed so the user can move through them.
				return f.isDirectory() || f.getName().endsWith(suffix);
			}

			public String getDescription() {
				return "*" + suffix;
			}
		});
		// Loops so a refused overwrite shows the chooser again rather than returning.
		while (true) {
			if (chooser.showDialog(null, null) != JFileChooser.APPROVE_OPTION) {
				return null;
			}
			String path = chooser.getSelectedFile().getPath();
			if (mode != JFileChooser.SAVE_DIALOG) {
				return path;
			}
			// The suffix is added before the exists check, so the file asked about is the one
			// returned.
			if (!path.endsWith(suffix)) {
				path = path + suffix;
			}
			if (!new File(path).exists() || JOptionPane.showConfirmDialog(null, path + " already exists.\nDo you want to replace it?",
					title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				return path;
			}
		}
	}
}
