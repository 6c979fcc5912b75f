/*
 * Holds the drawing settings of one plot: numeric view values, a concentration display mode, flags
 * for which categories of lines to use, and one list of SmlPaint lines per category. The four
 * lists are created empty here and are reached only through their getters, so callers fill them in
 * place. The size methods report their lengths.
 */
package jp.co.melrodex.celldesigner.simulation.sedml.databean;

import java.util.ArrayList;

/**
 * Graph settings of a plot: ranges, view, selected categories and the lines (SmlPaint) of each.
 */
public class SmlGraphInfo {
	private double ymax;
	private double o;
	private double xperscreen;
	/**
	 * Defaults to "raw" until setConcentration changes it.
	 */
	private String concentration = "raw";
	/**
	 * These four category flags, like show and reverse, start false until set.
	 */
	private boolean species;
	private boolean fluxes;
	private boolean parameters;
	private boolean compartments;
	private boolean show;
	private boolean reverse;
	/**
	 * Each list is created once and has no setter, so it stays the same object for the life of
	 * this instance and is filled through its getter.
	 */
	private ArrayList speciesPaint = new ArrayList();
	private ArrayList fluxesPaint = new ArrayList();
	private ArrayList parameteresPaint = new ArrayList();
	private ArrayList compartmentsPaint = new ArrayList();

	public double getYmax() { return ymax; }
	public void setYmax(double ymax) { this.ymax = ymax; }
	public double getO() { return o; }
	public void setO(double o) { this.o = o; }
	public double getXperscreen() { return xperscreen; }
	public void setXperscreen(double xperscreen) { this.xperscreen = xperscreen; }
	public String getConcentration() { return concentration; }
	public void setConcentration(String concentration) { this.concentration = concentration; }
	public boolean isSpecies() { return species; }
	public void setSpecies(boolean species) { this.species = species; }
	public boolean isFluxes() { return fluxes; }
	public void setFluxes(boolean fluxes) { this.fluxes = fluxes; }
	public boolean isParameters() { return parameters; }
	public void setParameters(boolean parameters) { this.parameters = parameters; }
	public boolean isCompartments() { return compartments; }
	public void setCompartments(boolean compartments) { this.compartments = compartments; }
	public boolean isShow() { return show; }
	public void setShow(boolean show) { this.show = show; }
	public boolean isReverse() { return reverse; }
	public void setReverse(boolean reverse) { this.reverse = reverse; }
	public ArrayList getSpeciesPaint() { return speciesPaint; }
	public ArrayList getFluxesPaint() { return fluxesPaint; }
	public ArrayList getParameteresPaint() { return parameteresPaint; }
	public ArrayList getCompartmentsPaint() { return compartmentsPaint; }

	public int getSpeciesPaintSize() { return speciesPaint.size(); }
	public int getFluxesPaintSize() { return fluxesPaint.size(); }
	/**
	 * Lengths of the parameter and compartment lists, like the two methods above.
	 */
	public int getParameteresSize() { return parameteresPaint.size(); }
	public int getCompartmentsSize() { return compartmentsPaint.size(); }
}
