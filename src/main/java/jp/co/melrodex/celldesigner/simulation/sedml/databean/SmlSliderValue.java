/*
 * Holds one slider row of the interactive simulation panel, filled by SmlUtil from the panel table
 * or the file; min, max and current become 0 when their value is absent.
 */
package jp.co.melrodex.celldesigner.simulation.sedml.databean;

/**
 * One slider of the interactive simulation: "id" or "reactionId:parameterId", range and value.
 */
public class SmlSliderValue {
	/**
	 * Either the plain name, or "id:name" when the saved value carried an id, e.g. "r1:k1".
	 */
	private String id;
	private String reaId;
	private double min;
	private double max;
	private double current;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getReaId() { return reaId; }
	public double getMin() { return min; }
	public void setMin(double min) { this.min = min; }
	public double getMax() { return max; }
	public void setMax(double max) { this.max = max; }
	public double getCurrent() { return current; }
	public void setCurrent(double current) { this.current = current; }
}
