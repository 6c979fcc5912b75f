package jp.co.melrodex.celldesigner.simulation.controlpanel;

/**
 * Settings of the two scan parameters. Kind is "initial value" (target = species) or
 * "parameter value" (target = "reactionId:parameterId" or a global parameter id).
 */
public class ParameterScan {
	/**
	 * Index 0 is the first scan parameter and 1 the second; every per-parameter array has these
	 * two slots.
	 */
	public boolean[] doScanParameter = new boolean[2];
	/**
	 * Both kinds default to species initial values; target, from, to and interval stay null until
	 * setParameter.
	 */
	private String[] kindOfParameter = { "initial value", "initial value" };
	private String[] target = new String[2];
	private String[] from = new String[2];
	private String[] to = new String[2];
	private String[] interval = new String[2];

	public boolean doScanParameter(int i) { return doScanParameter[i]; }
	public String getKindOfParameter(int i) { return kindOfParameter[i]; }
	public String getTarget(int i) { return target[i]; }
	public String getFrom(int i) { return from[i]; }
	public String getTo(int i) { return to[i]; }
	public String getInterval(int i) { return interval[i]; }

	/**
	 * i must be 0 or 1.
	 */
	public void setParameter(int i, boolean doScan, String kind, String target, String from, String to, String interval) {
		this.doScanParameter[i] = doScan;
		this.kindOfParameter[i] = kind;
		this.target[i] = target;
		this.from[i] = from;
		this.to[i] = to;
		this.interval[i] = interval;
	}
}
