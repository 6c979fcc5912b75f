/*
 * Holds the settings for scanning one parameter: whether the scan is on, the kind of value, the
 * target name, and from, to and interval, all kept as text that callers must parse.
 */
package jp.co.melrodex.celldesigner.simulation.sedml.databean;

/**
 * One scan parameter: kind ("initial value" or "parameter value"), target name and range.
 */
public class SmlSimParameterScan {
	private boolean doScanParameter;
	private String kindOfParameter;
	private String name;
	/**
	 * The range is kept as strings, e.g. from "0", to "10", interval "2"; nothing here checks that
	 * they parse or that from lies below to.
	 */
	private String from;
	private String to;
	private String interval;

	public boolean getDoScanParameter() { return doScanParameter; }
	public void setDoScanParameter(boolean doScanParameter) { this.doScanParameter = doScanParameter; }
	public String getKindOfParameter() { return kindOfParameter; }
	public void setKindOfParameter(String kindOfParameter) { this.kindOfParameter = kindOfParameter; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getFrom() { return from; }
	public void setFrom(String from) { this.from = from; }
	public String getTo() { return to; }
	public void setTo(String to) { this.to = to; }
	public String getInterval() { return interval; }
	public void setInterval(String interval) { this.interval = interval; }
}
