package jp.co.melrodex.celldesigner.simulation.sedml.databean;

import java.util.ArrayList;

/**
 * One row of the change amount table: a name and its cells (String, Integer, Double or null).
 */
public class SmlAmount {
	private String name;
	/**
	 * Cells in column order. The list is live and is filled through getAmount.
	 */
	private ArrayList amount = new ArrayList();

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public ArrayList getAmount() { return amount; }
}
