package jp.garsaza.celldesigner.simulation;

import jp.co.melrodex.celldesigner.simulation.SBMLResults;

/**
 * One solver run on its own thread. The caller starts it, polls isEnd, then reads isError and
 * getErrorMessage, or getResults (a normal run) or getListOfResults (a parameter scan).
 * args: [1] SBML file, [2] end time, [3] number of points, [4] relative tolerance; a scanned
 * parameter takes five slots from 5 (the second from 10): reaction id or "", target id, from,
 * to, step.
 */
public abstract class ExecuteSolver implements Runnable {

	protected String[] args;

	protected int mode;

	/**
	 * Volatile so the polling thread sees it. It is written last, so once isEnd is true, error,
	 * errorMessage and the results are visible too.
	 */
	private volatile boolean end = false;

	private boolean error = false;

	private String errorMessage;

	private SBMLResults results;

	private Object[] listOfResults;

	public ExecuteSolver(String[] args, int mode) {
		this.args = args;
		this.mode = mode;
	}

	/**
	 * Runs on the solver thread. An Exception becomes an error instead of being thrown. An Error
	 * is not caught, but end is still set.
	 */
	public void run() {
		try {
			execute();
		} catch (Exception e) {
			// Some exceptions have no message; their toString text is used then.
			errorMessage = e.getMessage() != null ? e.getMessage() : e.toString();
			error = true;
		} finally {
			end = true;
		}
	}

	/** Runs the solver and keeps its result with setResults or setListOfResults. */
	protected abstract void execute() throws Exception;

	protected void setResults(SBMLResults results) {
		this.results = results;
	}

	protected void setListOfResults(Object[] listOfResults) {
		this.listOfResults = listOfResults;
	}

	/**
	 * Poll this before calling the other getters; before the end they may still be unset.
	 */
	public boolean isEnd() {
		return end;
	}

	public boolean isError() {
		return error;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public SBMLResults getResults() {
		return results;
	}

	/** One-parameter scan: the results in scan order; two-parameter scan: one Object[] per value of the first. */
	public Object[] getListOfResults() {
		return listOfResults;
	}
}
