/*
 * Converts between a simulation condition in memory and its SED-ML file, and builds condition
 * entries from the simulation control panel. getValueFromXmlFile reads models, uniform time
 * courses, tasks and 2D plots, taking the panel settings from each element's "extension"
 * annotation; savetoXmlFile hands the whole condition to CreateSedml. updateSmlSimCondition swaps
 * in one task's model, simulation and plot, built by createModel, createSimulation and createPlot
 * from SimulationInfo slots 0 to 5. Changed species and parameter values travel as XPath targets:
 * getListOfChanges writes them and applyChanges parses them back with TARGET into a libSBML model.
 */
package jp.co.melrodex.celldesigner.simulation.sedml.util;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.melrodex.celldesigner.simulation.SBMLResults;
import jp.co.melrodex.celldesigner.simulation.controlpanel.ChangeAmount;
import jp.co.melrodex.celldesigner.simulation.controlpanel.ErrorTolerance;
import jp.co.melrodex.celldesigner.simulation.controlpanel.InteractiveSimulation;
import jp.co.melrodex.celldesigner.simulation.controlpanel.ParameterScan;
import jp.co.melrodex.celldesigner.simulation.controlpanel.SimulationInfo;
import jp.co.melrodex.celldesigner.simulation.controlpanel.SimulationResultPanel;
import jp.co.melrodex.celldesigner.simulation.controlpanel.Solver;
import jp.co.melrodex.celldesigner.simulation.controlpanel.TimeSpan;
import jp.co.melrodex.celldesigner.simulation.jlibsedml.util.CreateSedml;
import jp.co.melrodex.celldesigner.simulation.sedml.databean.SmlAmount;
import jp.co.melrodex.celldesigner.simulation.sedml.databean.SmlChangeAmount;
import jp.co.melrodex.celldesigner.simulation.sedml.databean.SmlChangeAttribute;
import jp.co.melrodex.celldesigner.simulation.sedml.databean.SmlGraphInfo;
import jp.co.melrodex.celldesigner.simulation.sedml.databean.SmlInteractiveSimulation;
import jp.co.melrodex.celldesigner.simulation.sedml.databean.SmlModel;
import jp.co.melrodex.celldesigner.simulation.sedml.databean.SmlPaint;
import jp.co.melrodex.celldesigner.simulation.sedml.databean.SmlParameterScan;
import jp.co.melrodex.celldesigner.simulation.sedml.databean.SmlPlot2D;
import jp.co.melrodex.celldesigner.simulation.sedml.databean.SmlSimCondition;
import jp.co.melrodex.celldesigner.simulation.sedml.databean.SmlSimParameterScan;
import jp.co.melrodex.celldesigner.simulation.sedml.databean.SmlSliderValue;
import jp.co.melrodex.celldesigner.simulation.sedml.databean.SmlTask;
import jp.co.melrodex.celldesigner.simulation.sedml.databean.SmlUniformTimeCourse;

import org.jdom.Element;
import org.jlibsedml.AbstractTask;
import org.jlibsedml.Annotation;
import org.jlibsedml.Change;
import org.jlibsedml.ChangeAttribute;
import org.jlibsedml.Libsedml;
import org.jlibsedml.Model;
import org.jlibsedml.Output;
import org.jlibsedml.SEDBase;
import org.jlibsedml.SEDMLDocument;
import org.jlibsedml.SedML;
import org.jlibsedml.Simulation;
import org.jlibsedml.Task;
import org.jlibsedml.UniformTimeCourse;
import org.sbml.libsbml.KineticLaw;
import org.sbml.libsbml.Parameter;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.Species;

/**
 * Reads and writes simulation conditions ("_sed.xml", SED-ML written by CreateSedml with the
 * control panel's settings in celldesigner annotations) and moves a task's settings between the
 * control panel and the condition.
 */
public class SmlUtil {

	private static final String SPECIES = "/sbml:sbml/sbml:model/sbml:listOfSpecies/sbml:species[@id='";
	private static final String PARAMETER = "/sbml:sbml/sbml:model/sbml:listOfParameters/sbml:parameter[@id='";
	private static final String REACTION = "/sbml:sbml/sbml:model/sbml:listOfReactions/sbml:reaction[@id='";
	/**
	 * Matches exactly the targets built from those prefixes: group 1 is the list kind, group 2 the
	 * element id, group 3 the kinetic-law parameter id (null when that part is absent) and group 4
	 * the attribute name.
	 */
	private static final Pattern TARGET = Pattern.compile(
			"/sbml:sbml/sbml:model/sbml:listOf(Species|Parameters|Reactions)/sbml:\\w+\\[@id='([^']*)'\\]"
			+ "(?:/sbml:kineticLaw/sbml:listOfParameters/sbml:parameter\\[@id='([^']*)'\\])?/@(\\w+)");

	/** s without the suffix when it ends with it: "a_sed.xml", ".xml" gives "a_sed". */
	public static String SubString(String s, String suffix) {
		// A null s passes through; a suffix longer than s fails endsWith, so substring never gets
		// a negative end.
		if (s != null && s.endsWith(suffix)) {
			return s.substring(0, s.length() - suffix.length());
		}
		return s;
	}

	public static String getNewModelId(SmlSimCondition condition) {
		return newId(condition.getListOfModels(), "m", false);
	}

	public static String getNewSimulationId(SmlSimCondition condition) {
		return newId(condition.getListOfSimulation(), "s", false);
	}

	public static String getNewTaskId(SmlSimCondition condition) {
		return newId(condition.getListOfTasks(), "t", false);
	}

	/**
	 * Uses task names, not ids, so the new name is "expt" plus one more than the highest "expt<n>"
	 * name.
	 */
	public static String getNewTaskName(SmlSimCondition condition) {
		return newId(condition.getListOfTasks(), "expt", true);
	}

	/** prefix + (highest number n among the ids, or names, "prefix<n>" of the list) + 1. */
	private static String newId(ArrayList list, String prefix, boolean byName) {
		// Stays 0 when no entry matches, so an empty list gives prefix + "1", e.g. "m1".
		int max = 0;
		for (Object o : list) {
			// Entries that are neither models nor time courses are cast to SmlTask, so any other
			// type fails here.
			String id = o instanceof SmlModel ? ((SmlModel) o).getId()
					: o instanceof SmlUniformTimeCourse ? ((SmlUniformTimeCourse) o).getId()
					: byName ? ((SmlTask) o).getName() : ((SmlTask) o).getId();
			// At most nine digits keeps parseInt inside int range; "m" alone, "m1a" or "mx" are
			// ignored. With "m3" and "m12" the result is "m13".
			if (id != null && id.matches(Pattern.quote(prefix) + "\\d{1,9}")) {
				max = Math.max(max, Integer.parseInt(id.substring(prefix.length())));
			}
		}
		return prefix + (max + 1);
	}

	public static void deleteDir(File dir) {
		// Deletes depth first because File.delete cannot remove a directory that still has
		// entries; listFiles returns null for a plain file, which ends the recursion at the delete
		// call.
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			deleteDir(files[i]);
		}
		dir.delete();
	}

	public static void savetoXmlFile(File file, SmlSimCondition condition) throws Exception {
		// CreateSedml builds the SED-ML structure and SEDMLDocument writes it; failures from
		// either propagate to the caller.
		SedML sedml = CreateSedml.createPersistenceSedmlData(condition);
		new SEDMLDocument(sedml).writeDocument(file);
	}

	/** The condition saved by savetoXmlFile; results come back with their file paths only. */
	public static SmlSimCondition getValueFromXmlFile(File file) throws Exception {
		// Parse and IO failures from Libsedml propagate to the caller.
		SedML sedml = Libsedml.readDocument(file).getSedMLModel();
		SmlSimCondition condition = new SmlSimCondition();
		for (Model model : sedml.getModels()) {
			condition.getListOfModels().add(readModel(model));
		}
		for (Simulation simulation : sedml.getSimulations()) {
			// Only uniform time courses are kept; other simulation kinds are skipped, as are tasks
			// that are not Task and outputs that are not 2D plots.
			if (simulation instanceof UniformTimeCourse) {
				condition.getListOfSimulation().add(readSimulation((UniformTimeCourse) simulation));
			}
		}
		for (AbstractTask abstractTask : sedml.getTasks()) {
			if (abstractTask instanceof Task) {
				Task task = (Task) abstractTask;
				SmlTask smlTask = new SmlTask();
				smlTask.setId(task.getId());
				smlTask.setName(task.getName());
				smlTask.setModelReference(task.getModelReference());
				// Stripped the same way as the ids in readSimulation, so the reference still finds
				// its simulation.
				smlTask.setSimulationReference(withoutPrefix(task.getSimulationReference(), "simulation_"));
				condition.getListOfTasks().add(smlTask);
			}
		}
		for (Output output : sedml.getOutputs()) {
			if (output.isPlot2d()) {
				condition.getListOfOutputs().add(readPlot(output));
			}
		}
		return condition;
	}

	private static String withoutPrefix(String s, String prefix) {
		// Null and strings without the prefix come back unchanged.
		return s != null && s.startsWith(prefix) ? s.substring(prefix.length()) : s;
	}

	/**
	 * The first annotation whose root element is named "extension", or null, in which case the
	 * readers keep their defaults.
	 */
	private static Element getExtension(SEDBase base) {
		for (Annotation annotation : base.getAnnotation()) {
			Element element = annotation.getAnnotationElement();
			if (element != null && "extension".equals(element.getName())) {
				return element;
			}
		}
		return null;
	}

	private static String attr(Element element, String name) {
		String value = element.getAttributeValue(name);
		// A missing attribute, an empty one and the text "null" all read as null.
		return value == null || value.equals("") || value.equals("null") ? null : value;
	}

	private static double number(Element element, String name) {
		String value = attr(element, name);
		// Absent values become 0; any other text must parse as a double or NumberFormatException
		// ends the read.
		return value == null ? 0 : Double.parseDouble(value);
	}

	private static SmlAmount readAmount(Element value) {
		SmlAmount amount = new SmlAmount();
		amount.setName(value.getAttributeValue("name"));
		String datas = value.getAttributeValue("datas");
		if (datas != null) {
			// The limit -1 keeps trailing empty cells, so "a;;" gives three cells "a", "", ""
			// instead of one; the cell text "null" becomes a real null.
			for (String cell : datas.split(";", -1)) {
				amount.getAmount().add(cell.equals("null") ? null : cell);
			}
		}
		return amount;
	}

	private static SmlModel readModel(Model model) {
		SmlModel smlModel = new SmlModel();
		smlModel.setId(model.getId());
		smlModel.setName(model.getName());
		smlModel.setSource(model.getSource());
		// Only ChangeAttribute changes are read; their XPath target is kept as text for
		// applyChanges.
		for (Change change : model.getListOfChanges()) {
			if (change instanceof ChangeAttribute) {
				SmlChangeAttribute attribute = new SmlChangeAttribute();
				attribute.setTarget(change.getTargetXPath().getTargetAsString());
				attribute.setNewValue(((ChangeAttribute) change).getNewValue());
				smlModel.getListOfChanges().add(attribute);
			}
		}
		Element extension = getExtension(model);
		if (extension == null) {
			return smlModel;
		}
		// A modelsource path in the extension replaces the source attribute read above.
		Element source = extension.getChild("modelsource", extension.getNamespace());
		if (source != null) {
			smlModel.setSource(source.getAttributeValue("path"));
		}
		Element changeAmount = extension.getChild("changeamount", extension.getNamespace());
		if (changeAmount != null) {
			SmlChangeAmount smlChangeAmount = new SmlChangeAmount();
			// A missing value attribute parses as false.
			smlChangeAmount.setDoChangeAmount(Boolean.parseBoolean(changeAmount.getAttributeValue("value")));
			smlChangeAmount.setTo(attr(changeAmount, "to"));
			smlChangeAmount.setInterval(attr(changeAmount, "interval"));
			Element valueList = changeAmount.getChild("valuelist", extension.getNamespace());
			List values = valueList == null ? new ArrayList() : valueList.getChildren("value", extension.getNamespace());
			// The first value element is the header row and every later one a data row, so a
			// single value element gives a header and no rows.
			for (int i = 0; i < values.size(); i++) {
				if (i == 0) {
					smlChangeAmount.setHeaderName(readAmount((Element) values.get(i)));
				} else {
					smlChangeAmount.getAmountList().add(readAmount((Element) values.get(i)));
				}
			}
			smlModel.setChangeAmount(smlChangeAmount);
		}
		Element scans = extension.getChild("listofparameterscan", extension.getNamespace());
		if (scans != null) {
			SmlParameterScan parameterScan = new SmlParameterScan();
			for (Object o : scans.getChildren("parameterscan", extension.getNamespace())) {
				Element scan = (Element) o;
				SmlSimParameterScan row = new SmlSimParameterScan();
				row.setDoScanParameter(Boolean.parseBoolean(scan.getAttributeValue("doScanParameter")));
				row.setKindOfParameter(attr(scan, "valuefrom"));
				row.setName(scan.getAttributeValue("name"));
				row.setFrom(attr(scan, "from"));
				row.setTo(attr(scan, "to"));
				row.setInterval(attr(scan, "interval"));
				parameterScan.getListOfSimPS().add(row);
			}
			smlModel.setParameterScan(parameterScan);
		}
		Element interactive = extension.getChild("interactivesimulation", extension.getNamespace());
		if (interactive != null) {
			SmlInteractiveSimulation smlInteractive = new SmlInteractiveSimulation();
			smlInteractive.setKindOfParameter(attr(interactive, "scanparameter"));
			// Index 0 fills the initial-value sliders and index 1 the parameter sliders, the same
			// order createModel uses.
			String[] kinds = { "initialvalue", "parametervalue" };
			for (int k = 0; k < kinds.length; k++) {
				Element list = interactive.getChild(kinds[k], extension.getNamespace());
				for (Object o : list == null ? new ArrayList() : list.getChildren("value", extension.getNamespace())) {
					Element value = (Element) o;
					SmlSliderValue slider = new SmlSliderValue();
					String id = attr(value, "id");
					// With id r1 and name k1 the slider id is "r1:k1"; without an id the name
					// alone is used.
					slider.setId(id == null ? attr(value, "name") : id + ":" + attr(value, "name"));
					slider.setMin(number(value, "min"));
					slider.setMax(number(value, "max"));
					slider.setCurrent(number(value, "curr"));
					(k == 0 ? smlInteractive.getListOfInitial() : smlInteractive.getListOfParameter()).add(slider);
				}
			}
			smlModel.setInteractiveSimulation(smlInteractive);
		}
		return smlModel;
	}

	private static SmlUniformTimeCourse readSimulation(UniformTimeCourse simulation) {
		SmlUniformTimeCourse smlSimulation = new SmlUniformTimeCourse();
		smlSimulation.setId(withoutPrefix(simulation.getId(), "simulation_"));
		smlSimulation.setName(simulation.getName());
		// Times come back as double text, so a saved 0 reads as "0.0", not the default "0".
		smlSimulation.setInitialTime(String.valueOf(simulation.getInitialTime()));
		smlSimulation.setOutputStartTime(String.valueOf(simulation.getOutputStartTime()));
		smlSimulation.setOutputEndTime(String.valueOf(simulation.getOutputEndTime()));
		smlSimulation.setNumberOfPoints(simulation.getNumberOfPoints());
		String kisao = simulation.getAlgorithm().getKisaoID();
		// Two KiSAO ids map to named solvers; any other id falls back to "SOSlib".
		smlSimulation.setAlgorithm(kisao.equals("KISAO:0000088") ? "COPASI"
				: kisao.equals("KISAO:0000033") ? "SimulationCore" : "SOSlib");
		// The solver defaults to the algorithm name and is overridden below only by a non-null
		// solver name in the extension.
		smlSimulation.setSolver(smlSimulation.getAlgorithm());
		Element extension = getExtension(simulation);
		if (extension != null) {
			Element tolerance = extension.getChild("errortolerance", extension.getNamespace());
			if (tolerance != null) {
				// Stays null when the extension has no errortolerance element.
				smlSimulation.setErrortolerance(attr(tolerance, "exp"));
			}
			Element solver = extension.getChild("solver", extension.getNamespace());
			if (solver != null && attr(solver, "name") != null) {
				smlSimulation.setSolver(attr(solver, "name"));
			}
		}
		return smlSimulation;
	}

	private static SmlPlot2D readPlot(Output output) {
		SmlPlot2D plot = new SmlPlot2D();
		plot.setId(output.getId());
		plot.setName(output.getName());
		// The graph info is attached before the extension check, so a plot without an extension
		// still carries one with its initial settings.
		SmlGraphInfo graph = new SmlGraphInfo();
		plot.setGraphInfo(graph);
		Element extension = getExtension(output);
		if (extension == null) {
			return plot;
		}
		Element taskref = extension.getChild("taskref", extension.getNamespace());
		if (taskref != null) {
			plot.setTaskref(taskref.getAttributeValue("id"));
		}
		Element addition = extension.getChild("addition", extension.getNamespace());
		if (addition != null) {
			graph.setYmax(number(addition, "ymax"));
			graph.setO(number(addition, "o"));
			graph.setXperscreen(number(addition, "xperscreen"));
			graph.setConcentration(addition.getAttributeValue("concentration"));
			graph.setSpecies(Boolean.parseBoolean(addition.getAttributeValue("species")));
			graph.setFluxes(Boolean.parseBoolean(addition.getAttributeValue("fluxes")));
			graph.setParameters(Boolean.parseBoolean(addition.getAttributeValue("parameters")));
			graph.setCompartments(Boolean.parseBoolean(addition.getAttributeValue("compartments")));
		}
		Element scatter = extension.getChild("scatterplot", extension.getNamespace());
		if (scatter != null) {
			graph.setShow(Boolean.parseBoolean(scatter.getAttributeValue("show")));
			graph.setReverse(Boolean.parseBoolean(scatter.getAttributeValue("reverse")));
		}
		Element paint = extension.getChild("paint", extension.getNamespace());
		for (Object o : paint == null ? new ArrayList() : paint.getChildren("paintinfo", extension.getNamespace())) {
			Element info = (Element) o;
			String type = info.getAttributeValue("type");
			// The type picks the paint list; "species", a missing type and any unknown type all go
			// to the species paints.
			ArrayList list = "fluxes".equals(type) ? graph.getFluxesPaint() : "parameters".equals(type) ? graph.getParameteresPaint()
					: "compartments".equals(type) ? graph.getCompartmentsPaint() : graph.getSpeciesPaint();
			for (Object p : info.getChildren("plot", extension.getNamespace())) {
				Element line = (Element) p;
				SmlPaint smlPaint = new SmlPaint();
				smlPaint.setId(line.getAttributeValue("id"));
				smlPaint.setName(attr(line, "name"));
				// Missing color parts read as 0; the Color constructor throws for parts outside 0
				// to 255.
				smlPaint.setColor(new Color((int) number(line, "r"), (int) number(line, "g"), (int) number(line, "b")));
				smlPaint.setVisible(Boolean.parseBoolean(line.getAttributeValue("visible")));
				list.add(smlPaint);
			}
		}
		Element results = extension.getChild("listOfResult", extension.getNamespace());
		for (Object o : results == null ? new ArrayList() : results.getChildren("result", extension.getNamespace())) {
			Element result = (Element) o;
			String source = result.getAttributeValue("source");
			// Built with a zero and an empty array; only the parameter info, path and visibility
			// come from the file.
			SBMLResults sbmlResults = new SBMLResults(0, new double[0]);
			sbmlResults.setParameterInfo(result.getAttributeValue("id"));
			sbmlResults.setPath(source);
			sbmlResults.setVisible(Boolean.parseBoolean(result.getAttributeValue("visible")));
			plot.getResultofList().add(sbmlResults);
			// source is <outputPath>_Result/<task>_result/result<id>.txt
			int cut = source.lastIndexOf("_Result" + File.separator);
			// Every result holding the marker sets the output path, so the last one wins; with "/"
			// as separator, "/out/run_Result/t1_result/result3.txt" gives "/out/run".
			if (cut >= 0) {
				plot.setOutputPath(source.substring(0, cut));
			}
		}
		return plot;
	}

	/**
	 * Stores the control panel's settings for task into condition: the task (replacing the one
	 * with its id), its model (named by the task's model reference, with the changed values of
	 * the model), its simulation and its plot with results. Models and simulations that no task
	 * refers to any more are dropped. outputPath null keeps the plot's earlier output path.
	 */
	public static void updateSmlSimCondition(SmlSimCondition condition, SmlTask task, SimulationInfo info,
			String modelName, String modelPath, ArrayList results, String outputPath) {
		ArrayList tasks = condition.getListOfTasks();
		// Ends at the last position whose task id equals task's; listed task ids must be non-null
		// for the equals call.
		int index = -1;
		for (int i = 0; i < tasks.size(); i++) {
			if (((SmlTask) tasks.get(i)).getId().equals(task.getId())) {
				index = i;
			}
		}
		// A task with a known id keeps its place in the list; a new one is appended.
		if (index >= 0) {
			tasks.set(index, task);
		} else {
			tasks.add(task);
		}
		ArrayList modelRefs = new ArrayList();
		ArrayList simulationRefs = new ArrayList();
		// Only the other tasks' references count, so the updated task's old model and simulation
		// are removed below unless another task still uses them; fresh ones are appended at the
		// end.
		for (Object o : tasks) {
			if (o != task) {
				modelRefs.add(((SmlTask) o).getModelReference());
				simulationRefs.add(((SmlTask) o).getSimulationReference());
			}
		}
		// Walking backwards lets remove(i) shift only positions already visited.
		for (int i = condition.getListOfModels().size() - 1; i >= 0; i--) {
			if (!modelRefs.contains(((SmlModel) condition.getListOfModels().get(i)).getId())) {
				condition.getListOfModels().remove(i);
			}
		}
		for (int i = condition.getListOfSimulation().size() - 1; i >= 0; i--) {
			if (!simulationRefs.contains(((SmlUniformTimeCourse) condition.getListOfSimulation().get(i)).getId())) {
				condition.getListOfSimulation().remove(i);
			}
		}
		for (int i = condition.getListOfOutputs().size() - 1; i >= 0; i--) {
			SmlPlot2D old = (SmlPlot2D) condition.getListOfOutputs().get(i);
			if (task.getId().equals(old.getTaskref())) {
				// Searching from the end, the first old plot of this task with a non-null path
				// supplies it when the caller passed none; every old plot of the task is removed.
				if (outputPath == null) {
					outputPath = old.getOutputPath();
				}
				condition.getListOfOutputs().remove(i);
			}
		}
		condition.getListOfModels().add(createModel(task, info, modelName, modelPath));
		condition.getListOfSimulation().add(createSimulation(task, info));
		condition.getListOfOutputs().add(createPlot(task, info, results, outputPath));
	}

	private static String text(String s) {
		// Maps null to "" so names and kinds saved from the panel are never null.
		return s == null ? "" : s;
	}

	private static SmlModel createModel(SmlTask task, SimulationInfo info, String modelName, String modelPath) {
		SmlModel model = new SmlModel();
		model.setId(task.getModelReference());
		model.setName(modelName);
		model.setSource(modelPath);
		model.setListOfChanges(getListOfChanges(info));

		// Slot 1 of the SimulationInfo holds the change-amount settings, slot 2 the parameter scan
		// and slot 3 the interactive simulation; any other type there fails the cast.
		ChangeAmount changeAmount = (ChangeAmount) info.getSimulationInfo(1);
		SmlChangeAmount smlChangeAmount = new SmlChangeAmount();
		smlChangeAmount.setDoChangeAmount(changeAmount.doChangeAmount());
		smlChangeAmount.setTo(changeAmount.getSpan());
		smlChangeAmount.setInterval(changeAmount.getStep());
		SmlAmount header = new SmlAmount();
		header.setName("header");
		// The header row is named "header" and holds the panel's column names.
		header.getAmount().addAll(changeAmount.getHeaderName());
		smlChangeAmount.setHeaderName(header);
		String[][] amounts = changeAmount.getAmounts();
		// A null table gives no rows; each row is named by its first cell (null as ""), and its
		// cells still include that first cell.
		for (int i = 0; amounts != null && i < amounts.length; i++) {
			SmlAmount row = new SmlAmount();
			row.setName(text(amounts[i][0]));
			row.getAmount().addAll(Arrays.asList(amounts[i]));
			smlChangeAmount.getAmountList().add(row);
		}
		model.setChangeAmount(smlChangeAmount);

		ParameterScan scan = (ParameterScan) info.getSimulationInfo(2);
		SmlParameterScan smlScan = new SmlParameterScan();
		// The row count comes from the doScanParameter array, so the other getters must accept
		// every index below its length.
		for (int i = 0; i < scan.doScanParameter.length; i++) {
			SmlSimParameterScan row = new SmlSimParameterScan();
			row.setDoScanParameter(scan.doScanParameter(i));
			row.setKindOfParameter(text(scan.getKindOfParameter(i)));
			row.setName(text(scan.getTarget(i)));
			row.setFrom(scan.getFrom(i));
			row.setTo(scan.getTo(i));
			row.setInterval(scan.getInterval(i));
			smlScan.getListOfSimPS().add(row);
		}
		model.setParameterScan(smlScan);

		InteractiveSimulation interactive = (InteractiveSimulation) info.getSimulationInfo(3);
		SmlInteractiveSimulation smlInteractive = new SmlInteractiveSimulation();
		smlInteractive.setKindOfParameter(text(interactive.getKindOfParameter()));
		// These panel list names contain spaces; readModel reads the tags "initialvalue" and
		// "parametervalue" instead.
		String[] kinds = { "initial value", "parameter value" };
		for (int k = 0; k < kinds.length; k++) {
			String[][] table = interactive.getTblDataStorage(interactive.getInteractiveParameterList(kinds[k]));
			for (int i = 0; i < table.length; i++) {
				SmlSliderValue slider = new SmlSliderValue();
				// Column 0 is the slider id and columns 2 to 4 its min, max and current value;
				// column 1 is not stored. A null cell becomes 0, while non-numeric text throws
				// NumberFormatException.
				slider.setId(table[i][0]);
				slider.setMin(table[i][2] == null ? 0 : Double.parseDouble(table[i][2]));
				slider.setMax(table[i][3] == null ? 0 : Double.parseDouble(table[i][3]));
				slider.setCurrent(table[i][4] == null ? 0 : Double.parseDouble(table[i][4]));
				(k == 0 ? smlInteractive.getListOfInitial() : smlInteractive.getListOfParameter()).add(slider);
			}
		}
		model.setInteractiveSimulation(smlInteractive);
		return model;
	}

	/** A change for each species, global parameter and local parameter whose value differs from its origin. */
	private static ArrayList getListOfChanges(SimulationInfo info) {
		ArrayList changes = new ArrayList();
		// Without the panel lists there is no current model to compare, so no changes are
		// recorded.
		if (info.getSbmlPanelLists() == null) {
			return changes;
		}
		// Current values come from the libSBML model behind list panel 3; the origin lists hold
		// the values to compare against.
		org.sbml.libsbml.Model model = info.getSbmlPanelLists().getSBaseListPanel(3).getSBaseList().getModel();
		for (int i = 0; info.getListOfOriginSpecies() != null && i < info.getListOfOriginSpecies().size(); i++) {
			Species origin = (Species) info.getListOfOriginSpecies().get(i);
			Species now = model.getSpecies(origin.getId());
			// Species missing from the current model are skipped.
			if (now == null) {
				continue;
			}
			// A set initial amount wins over concentration, so each species gives at most one
			// change; the exact != compare records any difference, e.g. 1.0 against 1.0000001.
			if (now.isSetInitialAmount() && now.getInitialAmount() != origin.getInitialAmount()) {
				changes.add(change(SPECIES + now.getId() + "']/@initialAmount", now.getInitialAmount()));
			} else if (now.isSetInitialConcentration() && now.getInitialConcentration() != origin.getInitialConcentration()) {
				changes.add(change(SPECIES + now.getId() + "']/@initialConcentration", now.getInitialConcentration()));
			}
		}
		for (int i = 0; info.getListOfOriginGlobalParameters() != null && i < info.getListOfOriginGlobalParameters().size(); i++) {
			Parameter origin = (Parameter) info.getListOfOriginGlobalParameters().get(i);
			Parameter now = model.getParameter(origin.getId());
			if (now != null && now.getValue() != origin.getValue()) {
				changes.add(change(PARAMETER + now.getId() + "']/@value", now.getValue()));
			}
		}
		for (int i = 0; info.getListOfOriginReactions() != null && i < info.getListOfOriginReactions().size(); i++) {
			Reaction origin = (Reaction) info.getListOfOriginReactions().get(i);
			Reaction now = model.getReaction(origin.getId());
			// Local parameters are compared only when both the current and the origin reaction
			// have a kinetic law, and only for parameters the origin law also has.
			if (now == null || now.getKineticLaw() == null || origin.getKineticLaw() == null) {
				continue;
			}
			KineticLaw law = now.getKineticLaw();
			for (int j = 0; j < law.getListOfParameters().size(); j++) {
				Parameter p = (Parameter) law.getListOfParameters().get(j);
				Parameter o = origin.getKineticLaw().getParameter(p.getId());
				if (o != null && p.getValue() != o.getValue()) {
					// The target carries both the reaction id and the parameter id, the form
					// TARGET reads with group 3 set.
					changes.add(change(REACTION + now.getId() + "']/sbml:kineticLaw/sbml:listOfParameters/sbml:parameter[@id='"
							+ p.getId() + "']/@value", p.getValue()));
				}
			}
		}
		return changes;
	}

	private static SmlChangeAttribute change(String target, double value) {
		SmlChangeAttribute change = new SmlChangeAttribute();
		change.setTarget(target);
		// String.valueOf writes doubles as "0.5" or "1.0E-7"; Double.parseDouble in applyChanges
		// reads either back to the same value.
		change.setNewValue(String.valueOf(value));
		return change;
	}

	/** Sets the values that the changes of the model name in the libSBML model. */
	public static void applyChanges(SmlModel smlModel, org.sbml.libsbml.Model model) {
		for (Object o : smlModel.getListOfChanges()) {
			SmlChangeAttribute change = (SmlChangeAttribute) o;
			Matcher m = TARGET.matcher(change.getTarget());
			// Targets that do not fit TARGET exactly are skipped without error.
			if (!m.matches()) {
				continue;
			}
			// Parsed before any element lookup, so a non-numeric value throws even when its target
			// is absent from the model.
			double value = Double.parseDouble(change.getNewValue());
			if (m.group(1).equals("Species") && model.getSpecies(m.group(2)) != null) {
				// Any species attribute other than initialAmount, e.g. initialConcentration, sets
				// the concentration.
				if (m.group(4).equals("initialAmount")) {
					model.getSpecies(m.group(2)).setInitialAmount(value);
				} else {
					model.getSpecies(m.group(2)).setInitialConcentration(value);
				}
			} else if (m.group(1).equals("Parameters") && model.getParameter(m.group(2)) != null) {
				model.getParameter(m.group(2)).setValue(value);
			} else if (m.group(1).equals("Reactions") && m.group(3) != null && model.getReaction(m.group(2)) != null
					&& model.getReaction(m.group(2)).getKineticLaw() != null
					&& model.getReaction(m.group(2)).getKineticLaw().getParameter(m.group(3)) != null) {
				// Reached only when the target has the kinetic-law parameter part and reaction,
				// law and parameter all exist; with "r1" and "k1" it sets parameter k1 of r1's
				// kinetic law.
				model.getReaction(m.group(2)).getKineticLaw().getParameter(m.group(3)).setValue(value);
			}
		}
	}

	private static SmlUniformTimeCourse createSimulation(SmlTask task, SimulationInfo info) {
		// Slots 0, 4 and 5 hold the time span, tolerance and solver; initial and output start time
		// keep their "0" defaults.
		TimeSpan timeSpan = (TimeSpan) info.getSimulationInfo(0);
		ErrorTolerance tolerance = (ErrorTolerance) info.getSimulationInfo(4);
		Solver solver = (Solver) info.getSimulationInfo(5);
		SmlUniformTimeCourse simulation = new SmlUniformTimeCourse();
		simulation.setId(task.getSimulationReference());
		simulation.setOutputEndTime(timeSpan.getSpan());
		// The step text is read as a double and truncated, so "100" and "100.0" give 100 points
		// and "99.9" gives 99.
		simulation.setNumberOfPoints((int) Double.parseDouble(timeSpan.getStep()));
		simulation.setAlgorithm(solver.getSolverName());
		simulation.setSolver(solver.getSolverName());
		// stored as the exponent the tolerance spinner shows: 1.0E-6 gives -6
		simulation.setErrortolerance(String.valueOf((int) Math.round(Math.log10(Double.parseDouble(tolerance.getRelativeTolerance())))));
		return simulation;
	}

	private static SmlPlot2D createPlot(SmlTask task, SimulationInfo info, ArrayList results, String outputPath) {
		SmlPlot2D plot = new SmlPlot2D();
		// The id is "plot_" plus the task id, and taskref links the plot back to the task so
		// updateSmlSimCondition finds it on the next update.
		plot.setId("plot_" + task.getId());
		plot.setName(task.getName());
		plot.setTaskref(task.getId());
		plot.setOutputPath(outputPath);
		if (results != null) {
			// The caller's result objects are added as they are, not copied.
			plot.getResultofList().addAll(results);
		}
		SmlGraphInfo graph = new SmlGraphInfo();
		plot.setGraphInfo(graph);
		// Without a control panel or its result panel the graph keeps its initial settings.
		SimulationResultPanel srp = info.getControlPanel() == null ? null : info.getControlPanel().getSrp();
		if (srp != null) {
			graph.setYmax(srp.getMaxRangeSpinner());
			graph.setO(srp.getMinRangeSpinner());
			graph.setXperscreen(srp.getTimeIntervalSpinner());
			graph.setConcentration(srp.getScaleListSelected());
			graph.setSpecies(srp.getCheckSpeciesSelected());
			graph.setFluxes(srp.getCheckFluxSelected());
			graph.setParameters(srp.getCheckParameterSelected());
			graph.setCompartments(srp.getCheckCompartmentSelected());
			graph.setShow(info.getControlPanel().getExeCheck().isSelected());
			graph.setReverse(info.getControlPanel().getExeReverseCheck().isSelected());
		}
		// Paint entries come from the first result only, one per name in each of its four
		// categories; a null category adds none.
		if (results != null && results.size() > 0) {
			SBMLResults result = (SBMLResults) results.get(0);
			addPaints(graph.getSpeciesPaint(), result.getSpecies() == null ? null : result.getSpecies().getNamesToObject(), info);
			addPaints(graph.getFluxesPaint(), result.getFluxes() == null ? null : result.getFluxes().getNamesToObject(), info);
			addPaints(graph.getParameteresPaint(), result.getParameters() == null ? null : result.getParameters().getNamesToObject(), info);
			addPaints(graph.getCompartmentsPaint(), result.getCompartments() == null ? null : result.getCompartments().getNamesToObject(), info);
		}
		return plot;
	}

	private static void addPaints(ArrayList paints, Object[] ids, SimulationInfo info) {
		for (int i = 0; ids != null && i < ids.length; i++) {
			// String.valueOf turns a null name into "null" rather than failing.
			String id = String.valueOf(ids[i]);
			SmlPaint paint = new SmlPaint();
			paint.setId(id);
			paint.setName(id);
			// All four categories look up colors in the species color set; a missing set or color
			// gives black.
			Color color = info.getSpeciesColorSet() == null ? null : info.getSpeciesColorSet().getColor(id);
			paint.setColor(color == null ? Color.BLACK : color);
			// Visible unless a visibility set exists and reports the id as not visible.
			paint.setVisible(info.getSpeciesVisible() == null || info.getSpeciesVisible().isVisible(id));
			paints.add(paint);
		}
	}
}
