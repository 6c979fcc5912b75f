/*
 * Holds one 2D plot: id, name and notes, a task reference, an output path, its SmlGraphInfo and a
 * list of results. graphInfo is null until set. resultofList starts empty and has no setter, so it
 * is filled through its getter.
 */
package jp.co.melrodex.celldesigner.simulation.sedml.databean;

import java.util.ArrayList;

/**
 * A plot of one task: its graph settings and the results drawn in it.
 */
public class SmlPlot2D {
	private String id;
	private String name;
	private String notes;
	private String taskref;
	private String outputPath;
	private SmlGraphInfo graphInfo;
	private ArrayList resultofList = new ArrayList();

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getNotes() { return notes; }
	public String getTaskref() { return taskref; }
	public void setTaskref(String taskref) { this.taskref = taskref; }
	public String getOutputPath() { return outputPath; }
	public void setOutputPath(String outputPath) { this.outputPath = outputPath; }
	public SmlGraphInfo getGraphInfo() { return graphInfo; }
	public void setGraphInfo(SmlGraphInfo graphInfo) { this.graphInfo = graphInfo; }
	public ArrayList getResultofList() { return resultofList; }
}
