package jp.co.melrodex.celldesigner.simulation.sedml.databean;

import java.util.ArrayList;

/**
 * Parameter scan settings: one SmlSimParameterScan per scan parameter.
 */
public class SmlParameterScan {
	/**
	 * Never null; entries are added through getListOfSimPS.
	 */
	private ArrayList listOfSimPS = new ArrayList();

	public ArrayList getListOfSimPS() { return listOfSimPS; }
}
