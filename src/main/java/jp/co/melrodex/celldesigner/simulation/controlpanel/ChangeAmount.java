package jp.co.melrodex.celldesigner.simulation.controlpanel;

import java.util.ArrayList;

/**
 * Change amount settings: end time and points of the run, the table headers (species name,
 * initial value, then the change times) and one row of amounts per species.
 */
public class ChangeAmount {
	/**
	 * Package-visible. Row i holds the cells of species i in header order: name, initial value,
	 * then one amount per change time.
	 */
	String[][] amounts = new String[0][0];
	/**
	 * Span and step are kept as text; SimulationInfo fills them from the SED-ML "to" and
	 * "interval".
	 */
	private String span = "0";
	private String step = "0";
	private ArrayList headerName = new ArrayList();
	private ArrayList speciesList = new ArrayList();
	/**
	 * Off until the loaded settings switch it on.
	 */
	private boolean doChangeAmount = false;

	public String[][] getAmounts() { return amounts; }
	public void setAmounts(String[][] amounts) { this.amounts = amounts; }
	public String getSpan() { return span; }
	public void setSpan(String span) { this.span = span; }
	public String getStep() { return step; }
	public void setStep(String step) { this.step = step; }
	public ArrayList getHeaderName() { return headerName; }
	public void setHeaderName(ArrayList headerName) { this.headerName = headerName; }
	public ArrayList getSpeciesList() { return speciesList; }
	public void setSpeciesList(ArrayList speciesList) { this.speciesList = speciesList; }
	public boolean doChangeAmount() { return doChangeAmount; }
	public void setDoChangeAmount(boolean doChangeAmount) { this.doChangeAmount = doChangeAmount; }
}
