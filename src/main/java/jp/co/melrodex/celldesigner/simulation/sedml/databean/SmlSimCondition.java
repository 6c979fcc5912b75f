package jp.co.melrodex.celldesigner.simulation.sedml.databean;

import java.util.ArrayList;

/**
 * A simulation condition: the content of one "_sed.xml" file.
 */
public class SmlSimCondition {
	private String sedmlNotes;
	private ArrayList listOfModels = new ArrayList();
	private ArrayList listOfSimulation = new ArrayList();
	private ArrayList listOfTasks = new ArrayList();
	private ArrayList listOfOutputs = new ArrayList();

	public String getSedmlNotes() { return sedmlNotes; }
	public ArrayList getListOfModels() { return listOfModels; }
	public ArrayList getListOfSimulation() { return listOfSimulation; }
	public ArrayList getListOfTasks() { return listOfTasks; }
	public void setListOfTasks(ArrayList listOfTasks) { this.listOfTasks = listOfTasks; }
	public ArrayList getListOfOutputs() { return listOfOutputs; }

	/** Lists are copied and tasks cloned, so renaming a task of the copy leaves this one alone. */
	public SmlSimCondition clone() {
		SmlSimCondition c = new SmlSimCondition();
		c.sedmlNotes = sedmlNotes;
		c.listOfModels = new ArrayList(listOfModels);
		c.listOfSimulation = new ArrayList(listOfSimulation);
		c.listOfTasks = new ArrayList();
		// Each task is cloned on its own, so renaming one changes only the copy.
		for (Object t : listOfTasks) {
			c.listOfTasks.add(((SmlTask) t).clone());
		}
		c.listOfOutputs = new ArrayList(listOfOutputs);
		return c;
	}
}
