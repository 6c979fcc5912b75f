package jp.garsaza.celldesigner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.swing.SwingUtilities;

/**
 * The SBW "analysis" service (category Analysis): loads an SBML model sent through SBW into a new
 * model window of the main window.
 */
public class SBWAnalyzer {
	private MainWindow mainWindow = null;

	public SBWAnalyzer() {
	}

	public void setMainWindow(MainWindow mainWindow) {
		this.mainWindow = mainWindow;
	}

	/** Opens the SBML text in a new model window, from a file in the temporary directory. */
	public void doAnalysis(String sbml) throws IOException, InterruptedException, ExecutionException {
		File file = File.createTempFile("sbw", ".xml");
		Files.writeString(file.toPath(), sbml, StandardCharsets.UTF_8);
		// openModel runs on the Swing event thread. get() blocks this caller until the window is
		// open and rethrows its failure as ExecutionException. Calling this from the event thread
		// itself would wait forever.
		FutureTask<SBModelFrame> open = new FutureTask<SBModelFrame>(() -> mainWindow.openModel(file));
		SwingUtilities.invokeLater(open);
		open.get();
	}
}
