package jp.co.melrodex.celldesigner.simulation.controlpanel;

/** Solver of a task: "SOSlib", "COPASI" or "SimulationCore". */
public class Solver {
	/**
	 * SOSlib is the solver until setSolverName picks another.
	 */
	private String solverName = "SOSlib";

	public String getSolverName() { return solverName; }
	public void setSolverName(String solverName) { this.solverName = solverName; }
}
