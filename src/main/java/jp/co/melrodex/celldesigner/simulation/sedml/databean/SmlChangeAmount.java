/*
 * Holds a model's change amount settings: whether to apply them, the "to" and interval texts, a
 * header row naming the columns, and the SmlAmount rows.
 */
package jp.co.melrodex.celldesigner.simulation.sedml.databean;

import java.util.ArrayList;

/**
 * Change amount settings: the header row and one SmlAmount row per species.
 */
public class SmlChangeAmount {
	private boolean doChangeAmount;
	private String to;
	private String interval;
	private SmlAmount headerName;
	/**
	 * Created empty and without a setter, so rows are added and read through getAmountList.
	 */
	private ArrayList amountList = new ArrayList();

	public boolean doChangeAmount() { return doChangeAmount; }
	public void setDoChangeAmount(boolean doChangeAmount) { this.doChangeAmount = doChangeAmount; }
	public String getTo() { return to; }
	public void setTo(String to) { this.to = to; }
	public String getInterval() { return interval; }
	public void setInterval(String interval) { this.interval = interval; }
	public SmlAmount getHeaderName() { return headerName; }
	public void setHeaderName(SmlAmount headerName) { this.headerName = headerName; }
	public ArrayList getAmountList() { return amountList; }
}
