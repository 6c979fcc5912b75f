/*
 * Holds one SED-ML model entry: id, name, source and notes, its list of changes, and three
 * settings objects for change amount, parameter scan and interactive simulation. The three
 * settings start null and stay so until their setters run, so readers must check for null.
 * listOfChanges starts empty and can be replaced whole through setListOfChanges.
 */
package jp.co.melrodex.celldesigner.simulation.sedml.databean;

import java.util.ArrayList;

/**
 * A SED-ML model with its changes and the control panel settings kept in its annotation.
 */
public class SmlModel {
	private String id;
	private String name;
	private String source;
	private String notes;
	private ArrayList listOfChanges = new ArrayList();
	/**
	 * Null until setChangeAmount runs; parameterScan and interactiveSimulation below behave the
	 * same way.
	 */
	private SmlChangeAmount changeAmount;
	private SmlParameterScan parameterScan;
	private SmlInteractiveSimulation interactiveSimulation;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getSource() { return source; }
	public void setSource(String source) { this.source = source; }
	public String getNotes() { return notes; }
	public ArrayList getListOfChanges() { return listOfChanges; }
	public void setListOfChanges(ArrayList listOfChanges) { this.listOfChanges = listOfChanges; }
	public SmlChangeAmount getChangeAmount() { return changeAmount; }
	public void setChangeAmount(SmlChangeAmount changeAmount) { this.changeAmount = changeAmount; }
	public SmlParameterScan getParameterScan() { return parameterScan; }
	public void setParameterScan(SmlParameterScan parameterScan) { this.parameterScan = parameterScan; }
	public SmlInteractiveSimulation getInteractiveSimulation() { return interactiveSimulation; }
	public void setInteractiveSimulation(SmlInteractiveSimulation interactiveSimulation) { this.interactiveSimulation = interactiveSimulation; }
}
