package jp.co.melrodex.celldesigner.simulation.sedml.databean;

/**
 * A changeAttribute of a model: the new value of the element the XPath target names.
 */
public class SmlChangeAttribute {
	private String target;
	private String newValue;
	/**
	 * Notes and otherAnnotation have no setters here, so they stay null.
	 */
	private String notes;
	private String otherAnnotation;

	public String getTarget() { return target; }
	public void setTarget(String target) { this.target = target; }
	public String getNewValue() { return newValue; }
	public void setNewValue(String newValue) { this.newValue = newValue; }
	public String getNotes() { return notes; }
	public String getOtherAnnotation() { return otherAnnotation; }
}
