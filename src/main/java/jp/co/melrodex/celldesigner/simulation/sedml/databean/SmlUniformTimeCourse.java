/*
 * Holds one time course of a simulation condition: SmlUtil.createSimulation fills it from the
 * control panel and readSimulation from the file, both keeping times as text.
 */
package jp.co.melrodex.celldesigner.simulation.sedml.databean;

/**
 * A uniform time course simulation with the solver settings of the control panel.
 */
public class SmlUniformTimeCourse {
	/**
	 * Id without the "simulation_" prefix, matching the task's simulation reference.
	 */
	private String id;
	private String name;
	private String notes;
	/**
	 * On reading, one of "COPASI", "SimulationCore" or "SOSlib", chosen by KiSAO id.
	 */
	private String algorithm;
	/**
	 * Stay "0" when built from the panel, which sets only the end time; reading replaces them with
	 * double text such as "0.0".
	 */
	private String initialTime = "0";
	private String outputStartTime = "0";
	private String outputEndTime;
	private int numberOfPoints;
	/**
	 * Base-10 exponent of the relative tolerance as text, e.g. "-6" for 1.0E-6.
	 */
	private String errortolerance;
	/**
	 * Equals the algorithm unless the file's extension names another solver.
	 */
	private String solver;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getNotes() { return notes; }
	public String getAlgorithm() { return algorithm; }
	public void setAlgorithm(String algorithm) { this.algorithm = algorithm; }
	public String getInitialTime() { return initialTime; }
	public void setInitialTime(String initialTime) { this.initialTime = initialTime; }
	public String getOutputStartTime() { return outputStartTime; }
	public void setOutputStartTime(String outputStartTime) { this.outputStartTime = outputStartTime; }
	public String getOutputEndTime() { return outputEndTime; }
	public void setOutputEndTime(String outputEndTime) { this.outputEndTime = outputEndTime; }
	public int getNumberOfPoints() { return numberOfPoints; }
	public void setNumberOfPoints(int numberOfPoints) { this.numberOfPoints = numberOfPoints; }
	public String getErrortolerance() { return errortolerance; }
	public void setErrortolerance(String errortolerance) { this.errortolerance = errortolerance; }
	public String getSolver() { return solver; }
	public void setSolver(String solver) { this.solver = solver; }
}
