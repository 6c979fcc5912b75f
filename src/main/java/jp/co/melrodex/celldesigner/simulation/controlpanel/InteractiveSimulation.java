package jp.co.melrodex.celldesigner.simulation.controlpanel;

import java.util.ArrayList;

/**
 * Slider settings of the interactive simulation, one list per kind ("initial value" for
 * species, "parameter value" for parameters). Each row is {id, name, min, max, current}.
 */
public class InteractiveSimulation {
	private String kindOfParameter = "initial value";
	private ArrayList listOfInitial = new ArrayList();
	private ArrayList listOfParameter = new ArrayList();

	public String getKindOfParameter() { return kindOfParameter; }
	public void setKindOfParameter(String kindOfParameter) { this.kindOfParameter = kindOfParameter; }

	public ArrayList getInteractiveParameterList(String kind) {
		// Any kind other than "parameter value", null included, selects the initial value list.
		return "parameter value".equals(kind) ? listOfParameter : listOfInitial;
	}

	/** The rows of a list as a table. */
	public String[][] getTblDataStorage(ArrayList list) {
		String[][] table = new String[list.size()][];
		for (int i = 0; i < list.size(); i++) {
			// Each row is copied, so edits to the table leave the stored rows as they are.
			table[i] = ((String[]) list.get(i)).clone();
		}
		return table;
	}

	/**
	 * The rows of fresh, each taking the range and value (columns 2 on) of the saved row with the
	 * same id, so ranges set before a rebuild survive it; rows only in saved are dropped.
	 */
	public String[][] getTblDataStorage(String[][] saved, String[][] fresh) {
		String[][] table = new String[fresh.length][];
		for (int i = 0; i < fresh.length; i++) {
			table[i] = fresh[i].clone();
			for (int k = 0; saved != null && k < saved.length; k++) {
				if (saved[k][0] != null && saved[k][0].equals(fresh[i][0])) {
					// Copies min, max and current up to the shorter row. Rows must have at least
					// two columns. Only the first saved row with that id counts. Example: saved
					// {id, name, "0", "10", "5"} keeps 0, 10, 5 on the fresh row.
					System.arraycopy(saved[k], 2, table[i], 2, Math.min(saved[k].length, table[i].length) - 2);
					break;
				}
			}
		}
		return table;
	}
}
