package jp.garsaza.celldesigner.copasi;

import jp.garsaza.celldesigner.simulation.ExecuteSolver;

/**
 * The COPASI runs (mode 0 normal, 1 and 2 parameter scans). CopasiJava is not bound in this
 * build: the COPASI choice stays disabled (Application.hasCopasiJava false), and a run started
 * anyway ends with an error.
 */
public class ExecuteCopasi extends ExecuteSolver {

	public ExecuteCopasi(String[] args, int mode) {
		super(args, mode);
	}

	/**
	 * Always throws, whatever the mode or arguments.
	 */
	protected void execute() throws Exception {
		throw new Exception("COPASI is not available: CopasiJava is not installed.");
	}
}
