/*
 * Holds the settings of the task being edited in six slots and rebuilds them from a SED-ML
 * condition. updateSmlInfo finds the task's model and simulation by their references, fills the
 * time span, tolerance and solver from the simulation and the change amount, scan and slider
 * settings from the model. When panel lists are set it then resets the libSBML model to the origin
 * copies and applies the SED-ML model's changes. Finally it takes results, line colours and
 * visibility from the plot that refers to the task. The origin lists must be set before
 * updateSmlInfo for the reset to restore anything.
 */
package jp.co.melrodex.celldesigner.simulation.controlpanel;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.melrodex.celldesigner.simulation.sedml.databean.SmlAmount;
import jp.co.melrodex.celldesigner.simulation.sedml.databean.SmlChangeAmount;
import jp.co.melrodex.celldesigner.simulation.sedml.databean.SmlGraphInfo;
import jp.co.melrodex.celldesigner.simulation.sedml.databean.SmlInteractiveSimulation;
import jp.co.melrodex.celldesigner.simulation.sedml.databean.SmlModel;
import jp.co.melrodex.celldesigner.simulation.sedml.databean.SmlPaint;
import jp.co.melrodex.celldesigner.simulation.sedml.databean.SmlPlot2D;
import jp.co.melrodex.celldesigner.simulation.sedml.databean.SmlSimCondition;
import jp.co.melrodex.celldesigner.simulation.sedml.databean.SmlSimParameterScan;
import jp.co.melrodex.celldesigner.simulation.sedml.databean.SmlSliderValue;
import jp.co.melrodex.celldesigner.simulation.sedml.databean.SmlTask;
import jp.co.melrodex.celldesigner.simulation.sedml.databean.SmlUniformTimeCourse;
import jp.co.melrodex.celldesigner.simulation.sedml.util.SmlUtil;
import jp.garsaza.sbml.util.SBMLPanelLists;

import org.sbml.libsbml.KineticLaw;
import org.sbml.libsbml.Parameter;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.Species;

/**
 * Settings and results of the task being edited. Slots of listOfInfo: 0 TimeSpan, 1 ChangeAmount,
 * 2 ParameterScan, 3 InteractiveSimulation, 4 ErrorTolerance, 5 Solver. The origin lists hold
 * copies (libSBML Species, Reaction, Parameter) of the model's values before any task changed
 * them.
 */
public class SimulationInfo {

	/**
	 * Each slot must keep the type named in the class comment, because updateSmlInfo and
	 * loadModelSettings replace slots by index with new objects of those types.
	 */
	public Object[] listOfInfo = { new TimeSpan(), new ChangeAmount(), new ParameterScan(),
			new InteractiveSimulation(), new ErrorTolerance(), new Solver() };

	private ControlPanelMainWindow controlPanel;
	private SBMLPanelLists sbmlPanelLists;
	/**
	 * Results of the task taken from its plot; null when no plot refers to the task.
	 */
	private ArrayList listOfResults;
	private SpeciesColorSet speciesColorSet;
	private SpeciesVisible speciesVisible;
	/**
	 * A null origin list makes restoreOrigin skip that kind of value.
	 */
	private ArrayList listOfOriginSpecies;
	private ArrayList listOfOriginReactions;
	private ArrayList listOfOriginGlobalParameters;

	public SimulationInfo(ControlPanelMainWindow controlPanel) {
		this.controlPanel = controlPanel;
	}

	public ControlPanelMainWindow getControlPanel() { return controlPanel; }
	public Object getSimulationInfo(int slot) { return listOfInfo[slot]; }
	public void setSimulationInfo(Object part, int slot) { listOfInfo[slot] = part; }
	public SBMLPanelLists getSbmlPanelLists() { return sbmlPanelLists; }
	public void setSbmlPanelLists(SBMLPanelLists sbmlPanelLists) { this.sbmlPanelLists = sbmlPanelLists; }
	public ArrayList getListOfResults() { return listOfResults; }
	public void setListOfResults(ArrayList listOfResults) { this.listOfResults = listOfResults; }
	public SpeciesColorSet getSpeciesColorSet() { return speciesColorSet; }
	public void setSpeciesColorSet(SpeciesColorSet speciesColorSet) { this.speciesColorSet = speciesColorSet; }
	public SpeciesVisible getSpeciesVisible() { return speciesVisible; }
	public void setSpeciesVisible(SpeciesVisible speciesVisible) { this.speciesVisible = speciesVisible; }
	public ArrayList getListOfOriginSpecies() { return listOfOriginSpecies; }
	public void setListOfOriginSpecies(ArrayList list) { this.listOfOriginSpecies = list; }
	public ArrayList getListOfOriginReactions() { return listOfOriginReactions; }
	public void setListOfOriginReactions(ArrayList list) { this.listOfOriginReactions = list; }
	public ArrayList getListOfOriginGlobalParameters() { return listOfOriginGlobalParameters; }
	public void setListOfOriginGlobalParameters(ArrayList list) { this.listOfOriginGlobalParameters = list; }

	/**
	 * Loads the settings, results and line colours of task from condition, and sets the model to
	 * its origin values with the task model's changes applied.
	 */
	public void updateSmlInfo(SmlSimCondition condition, SmlTask task) {
		SmlModel model = null;
		// No break, so when several models share the referenced id the last one wins; when none
		// matches, slots 1 to 3 and the libSBML model keep their previous values.
		for (Object o : condition.getListOfModels()) {
			if (((SmlModel) o).getId().equals(task.getModelReference())) {
				model = (SmlModel) o;
			}
		}
		for (Object o : condition.getListOfSimulation()) {
			// Every simulation is cast to SmlUniformTimeCourse, so the condition may hold only
			// that type; a simulation that does not match leaves slots 0, 4 and 5 as they were.
			SmlUniformTimeCourse simulation = (SmlUniformTimeCourse) o;
			if (simulation.getId().equals(task.getSimulationReference())) {
				TimeSpan timeSpan = new TimeSpan();
				timeSpan.setSpan(simulation.getOutputEndTime());
				// The step slot carries the number of points as text, so 100 points become "100".
				timeSpan.setStep(String.valueOf(simulation.getNumberOfPoints()));
				listOfInfo[0] = timeSpan;
				ErrorTolerance tolerance = new ErrorTolerance();
				if (simulation.getErrortolerance() != null) {
					// The stored tolerance is an exponent of ten: "-6" becomes 10 to the power -6,
					// about 1.0E-6; a missing value keeps the default.
					tolerance.setRelativeTolerance(String.valueOf(Math.pow(10, Double.parseDouble(simulation.getErrortolerance()))));
				}
				listOfInfo[4] = tolerance;
				Solver solver = new Solver();
				solver.setSolverName(simulation.getSolver());
				listOfInfo[5] = solver;
			}
		}
		if (model != null) {
			loadModelSettings(model);
			if (sbmlPanelLists != null) {
				org.sbml.libsbml.Model sbmlModel = sbmlPanelLists.getSBaseListPanel(3).getSBaseList().getModel();
				// Restoring first means changes applied by an earlier task are undone before this
				// task's changes are written, so they do not pile up.
				restoreOrigin(sbmlModel);
				SmlUtil.applyChanges(model, sbmlModel);
			}
		}
		// Cleared before the search so a task without a plot ends with nulls instead of the
		// previous task's results and colours.
		listOfResults = null;
		speciesColorSet = null;
		speciesVisible = null;
		for (Object o : condition.getListOfOutputs()) {
			SmlPlot2D plot = (SmlPlot2D) o;
			if (task.getId().equals(plot.getTaskref())) {
				// A new list, so adding to or removing from listOfResults leaves the plot's own
				// list unchanged.
				listOfResults = new ArrayList(plot.getResultofList());
				HashMap colors = new HashMap();
				HashMap visible = new HashMap();
				SmlGraphInfo graph = plot.getGraphInfo();
				// All four kinds feed one map keyed by id, so when the same id appears in two
				// kinds the later kind in this order sets its colour and visibility.
				ArrayList[] paints = { graph.getSpeciesPaint(), graph.getFluxesPaint(), graph.getParameteresPaint(), graph.getCompartmentsPaint() };
				for (int k = 0; k < paints.length; k++) {
					for (Object p : paints[k]) {
						colors.put(((SmlPaint) p).getId(), ((SmlPaint) p).getColor());
						visible.put(((SmlPaint) p).getId(), ((SmlPaint) p).getVisible());
					}
				}
				// When several plots refer to the task, each replaces the previous one's results
				// and colours, so the last plot wins.
				speciesColorSet = new SpeciesColorSet();
				speciesColorSet.setSpeciesColors(colors);
				speciesVisible = new SpeciesVisible();
				speciesVisible.setSpeciesVisible(visible);
			}
		}
	}

	private void loadModelSettings(SmlModel model) {
		// Slots 1 to 3 are always rebuilt, so nothing of the previous task remains; without a
		// change amount the default has doChangeAmount false and span and step "0".
		ChangeAmount changeAmount = new ChangeAmount();
		SmlChangeAmount smlChangeAmount = model.getChangeAmount();
		if (smlChangeAmount != null) {
			changeAmount.setDoChangeAmount(smlChangeAmount.doChangeAmount());
			// A missing end time or interval keeps the default "0".
			if (smlChangeAmount.getTo() != null) {
				changeAmount.setSpan(smlChangeAmount.getTo());
			}
			if (smlChangeAmount.getInterval() != null) {
				changeAmount.setStep(smlChangeAmount.getInterval());
			}
			if (smlChangeAmount.getHeaderName() != null) {
				changeAmount.setHeaderName(new ArrayList(smlChangeAmount.getHeaderName().getAmount()));
			}
			// One row per SmlAmount, each cell turned into text with String.valueOf and a null
			// cell kept null.
			String[][] amounts = new String[smlChangeAmount.getAmountList().size()][];
			for (int i = 0; i < amounts.length; i++) {
				ArrayList cells = ((SmlAmount) smlChangeAmount.getAmountList().get(i)).getAmount();
				amounts[i] = new String[cells.size()];
				for (int j = 0; j < cells.size(); j++) {
					amounts[i][j] = cells.get(j) == null ? null : String.valueOf(cells.get(j));
				}
			}
			changeAmount.setAmounts(amounts);
		}
		listOfInfo[1] = changeAmount;

		ParameterScan scan = new ParameterScan();
		// Reads at most two scan rows, as ParameterScan holds two; further rows are ignored and a
		// missing kind becomes "initial value".
		for (int i = 0; model.getParameterScan() != null && i < model.getParameterScan().getListOfSimPS().size() && i < 2; i++) {
			SmlSimParameterScan row = (SmlSimParameterScan) model.getParameterScan().getListOfSimPS().get(i);
			scan.setParameter(i, row.getDoScanParameter(), row.getKindOfParameter() == null ? "initial value" : row.getKindOfParameter(),
					row.getName(), row.getFrom(), row.getTo(), row.getInterval());
		}
		listOfInfo[2] = scan;

		InteractiveSimulation interactive = new InteractiveSimulation();
		SmlInteractiveSimulation smlInteractive = model.getInteractiveSimulation();
		if (smlInteractive != null) {
			if (smlInteractive.getKindOfParameter() != null) {
				interactive.setKindOfParameter(smlInteractive.getKindOfParameter());
			}
			// The two slider lists are matched index by index with the kind names, so initial
			// sliders go to the "initial value" list and parameter sliders to the "parameter
			// value" list.
			ArrayList[] sliders = { smlInteractive.getListOfInitial(), smlInteractive.getListOfParameter() };
			String[] kinds = { "initial value", "parameter value" };
			for (int k = 0; k < kinds.length; k++) {
				for (Object o : sliders[k]) {
					SmlSliderValue slider = (SmlSliderValue) o;
					// The slider id fills both the id and the name column of the row.
					interactive.getInteractiveParameterList(kinds[k]).add(new String[] { slider.getId(), slider.getId(),
							String.valueOf(slider.getMin()), String.valueOf(slider.getMax()), String.valueOf(slider.getCurrent()) });
				}
			}
		}
		listOfInfo[3] = interactive;
	}

	/** Sets the values of the model back to the origin copies. */
	private void restoreOrigin(org.sbml.libsbml.Model model) {
		// A species gets back its initial amount when the origin has one set, otherwise its
		// initial concentration; with neither set, or when the model no longer has that species,
		// it is left alone.
		for (int i = 0; listOfOriginSpecies != null && i < listOfOriginSpecies.size(); i++) {
			Species origin = (Species) listOfOriginSpecies.get(i);
			Species now = model.getSpecies(origin.getId());
			if (now != null && origin.isSetInitialAmount()) {
				now.setInitialAmount(origin.getInitialAmount());
			} else if (now != null && origin.isSetInitialConcentration()) {
				now.setInitialConcentration(origin.getInitialConcentration());
			}
		}
		for (int i = 0; listOfOriginGlobalParameters != null && i < listOfOriginGlobalParameters.size(); i++) {
			Parameter origin = (Parameter) listOfOriginGlobalParameters.get(i);
			if (model.getParameter(origin.getId()) != null) {
				model.getParameter(origin.getId()).setValue(origin.getValue());
			}
		}
		// Only parameters in the origin kinetic law's parameter list are copied, and only into
		// reactions that still exist and have a kinetic law on both sides.
		for (int i = 0; listOfOriginReactions != null && i < listOfOriginReactions.size(); i++) {
			Reaction origin = (Reaction) listOfOriginReactions.get(i);
			Reaction now = model.getReaction(origin.getId());
			if (now == null || now.getKineticLaw() == null || origin.getKineticLaw() == null) {
				continue;
			}
			KineticLaw law = origin.getKineticLaw();
			for (int j = 0; j < law.getListOfParameters().size(); j++) {
				Parameter p = (Parameter) law.getListOfParameters().get(j);
				if (now.getKineticLaw().getParameter(p.getId()) != null) {
					now.getKineticLaw().getParameter(p.getId()).setValue(p.getValue());
				}
			}
		}
	}
}
