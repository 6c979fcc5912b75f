package jp.co.melrodex.celldesigner.simulation.controlpanel;

/** End time ("span") and number of points ("step") of a task. */
public class TimeSpan {
	/**
	 * Both values are kept as text and are not parsed here.
	 */
	private String span;
	private String step;

	public String getSpan() { return span; }
	public void setSpan(String span) { this.span = span; }
	public String getStep() { return step; }
	public void setStep(String step) { this.step = step; }
}
