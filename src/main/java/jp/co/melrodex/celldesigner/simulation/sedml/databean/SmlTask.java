/*
 * Holds one task of a simulation condition, which points by id to one model and one simulation;
 * SmlUtil.updateSmlSimCondition puts a new task in place of the listed one with the same id.
 */
package jp.co.melrodex.celldesigner.simulation.sedml.databean;

/**
 * A SED-ML task: runs one simulation on one model.
 */
public class SmlTask implements Cloneable {
	private String id;
	private String name;
	/**
	 * Model id this task runs; updateSmlSimCondition gives the model it creates this id.
	 */
	private String modelReference;
	/**
	 * Simulation id without the "simulation_" prefix, which getValueFromXmlFile strips on reading.
	 */
	private String simulationReference;
	private String notes;
	private String otherAnnotation;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getModelReference() { return modelReference; }
	public void setModelReference(String modelReference) { this.modelReference = modelReference; }
	public String getSimulationReference() { return simulationReference; }
	public void setSimulationReference(String simulationReference) { this.simulationReference = simulationReference; }
	public String getNotes() { return notes; }
	public String getOtherAnnotation() { return otherAnnotation; }

	/**
	 * Shallow copy by Object.clone; every field is a String, so the copy shares no mutable state.
	 */
	public SmlTask clone() {
		try {
			return (SmlTask) super.clone();
		} catch (CloneNotSupportedException e) {
			// Cannot happen because the class implements Cloneable.
			throw new InternalError(e);
		}
	}
}
