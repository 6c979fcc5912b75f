package jp.co.melrodex.celldesigner.simulation.controlpanel;

/** Relative error tolerance of the solver, a power of ten such as "1.0E-6". */
public class ErrorTolerance {
	/**
	 * Kept as text; SimulationInfo fills it as 10 raised to the exponent stored in SED-ML.
	 */
	private String relativeTolerance = "1.0E-6";

	public String getRelativeTolerance() { return relativeTolerance; }
	public void setRelativeTolerance(String relativeTolerance) { this.relativeTolerance = relativeTolerance; }
}
