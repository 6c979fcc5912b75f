package jp.garsaza.celldesigner.simulationcore;

import jp.co.melrodex.celldesigner.simulation.controlpanel.ExecuteODESolver;

/**
 * The SimulationCore runs. Its native library cannot be had here, so it runs the same Java ODE
 * solver as SOSlib (see ExecuteODESolver); mode 0 normal, 1 and 2 one- and two-parameter scans.
 */
public class ExecuteSimulationCore extends ExecuteODESolver {

	/**
	 * All behaviour comes from ExecuteODESolver; mode is passed on unchanged.
	 */
	public ExecuteSimulationCore(String[] args, int mode) {
		super(args, mode);
	}
}
