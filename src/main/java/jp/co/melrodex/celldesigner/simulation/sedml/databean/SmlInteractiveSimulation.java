/*
 * Holds interactive simulation settings: a kind text and two lists, one for initial values and one
 * for parameters, filled in place through their getters since neither list has a setter.
 */
package jp.co.melrodex.celldesigner.simulation.sedml.databean;

import java.util.ArrayList;

/**
 * Interactive simulation settings: the slider values of species and of parameters.
 */
public class SmlInteractiveSimulation {
	private String kindOfParameter;
	private ArrayList listOfInitial = new ArrayList();
	private ArrayList listOfParameter = new ArrayList();

	public String getKindOfParameter() { return kindOfParameter; }
	public void setKindOfParameter(String kindOfParameter) { this.kindOfParameter = kindOfParameter; }
	public ArrayList getListOfInitial() { return listOfInitial; }
	public ArrayList getListOfParameter() { return listOfParameter; }
}
