/*
 * Builds a SED-ML condition with two tasks by giving SmlUtil.updateSmlSimCondition a task,
 * filled-in simulation settings and one result per call. It writes the condition to a temporary
 * folder and reads the file back twice. The jlibsedml read checks that each plot's curves resolve
 * to data generators on that plot's own task. The SmlUtil read checks that the second task's
 * settings and result path come back into a fresh SimulationInfo.
 */
package jp.co.melrodex.celldesigner.simulation.jlibsedml.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;

import jp.co.melrodex.celldesigner.simulation.SBMLResults;
import jp.co.melrodex.celldesigner.simulation.TimeCourse;
import jp.co.melrodex.celldesigner.simulation.controlpanel.ChangeAmount;
import jp.co.melrodex.celldesigner.simulation.controlpanel.ErrorTolerance;
import jp.co.melrodex.celldesigner.simulation.controlpanel.SimulationInfo;
import jp.co.melrodex.celldesigner.simulation.controlpanel.Solver;
import jp.co.melrodex.celldesigner.simulation.controlpanel.TimeSpan;
import jp.co.melrodex.celldesigner.simulation.sedml.databean.SmlSimCondition;
import jp.co.melrodex.celldesigner.simulation.sedml.databean.SmlTask;
import jp.co.melrodex.celldesigner.simulation.sedml.util.SmlUtil;
import jp.garsaza.celldesigner.MainWindow;

import org.jlibsedml.Curve;
import org.jlibsedml.DataGenerator;
import org.jlibsedml.Libsedml;
import org.jlibsedml.Output;
import org.jlibsedml.Plot2D;
import org.jlibsedml.SedML;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Saves a condition with two tasks the way the control panel does, and opens it again. */
public class CreateSedmlTest {

	/**
	 * Gives each run its own folder, removed afterwards, so the model, SED-ML and result paths of
	 * one run do not meet another's.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Fills four of the info's slots by index: 0 time span, 1 changed amounts, 4 relative
	 * tolerance, 5 solver. The casts hold only while those slots keep those types, and the other
	 * slots stay as the constructor left them.
	 */
	private SimulationInfo info(String span, String step, String solverName, String tolerance, String[][] amounts) {
		SimulationInfo info = new SimulationInfo(null);
		((TimeSpan) info.getSimulationInfo(0)).setSpan(span);
		((TimeSpan) info.getSimulationInfo(0)).setStep(step);
		((ChangeAmount) info.getSimulationInfo(1)).setAmounts(amounts);
		((ErrorTolerance) info.getSimulationInfo(4)).setRelativeTolerance(tolerance);
		((Solver) info.getSimulationInfo(5)).setSolverName(solverName);
		return info;
	}

	/**
	 * Draws the model and simulation ids from SmlUtil for the condition as it stands. Call
	 * arguments run left to right, so this happens before updateSmlSimCondition adds the task;
	 * pass the same condition that the task is added to.
	 */
	private SmlTask task(String id, String name, SmlSimCondition condition) {
		SmlTask task = new SmlTask();
		task.setId(id);
		task.setName(name);
		task.setModelReference(SmlUtil.getNewModelId(condition));
		task.setSimulationReference(SmlUtil.getNewSimulationId(condition));
		return task;
	}

	/**
	 * Wraps one SBMLResults in the raw list that updateSmlSimCondition takes. The parameter info
	 * tag ends up in the saved result file name, so "b" later shows as resultb.txt.
	 */
	private ArrayList results(String parameterInfo) {
		SBMLResults result = new SBMLResults(2, new double[] { 0, 1 });
		TimeCourse species = new TimeCourse(2, 2);
		species.setNames(new String[] { "s1", "s2" });
		result.setSpecies(species);
		result.setParameterInfo(parameterInfo);
		ArrayList list = new ArrayList();
		list.add(result);
		return list;
	}

	@Test
	public void saveTwoTasksAndOpen() throws Exception {
		// the writer reads the SBML level and version through the main window's filer
		MainWindow window = new MainWindow(new String[0], false);
		// One base path without extension yields the model path (base.xml), the SED-ML path
		// (base_sed.xml) and the last argument of the update calls.
		String base = new File(folder.getRoot(), "model").getPath();
		File file = new File(base + "_sed.xml");
		SmlSimCondition condition = new SmlSimCondition();
		SmlUtil.updateSmlSimCondition(condition, task("t1", "expt1", condition),
				info("100.0", "100", "SOSlib", "1.0E-6", new String[][] { { "s1", "1.0", "2.5" } }),
				"model", base + ".xml", results("a"), base);
		// The second task differs from the first in every setting, and its amount row has a null
		// third cell, so the reload below can pass only by reading this task.
		SmlUtil.updateSmlSimCondition(condition, task("t2", "expt2", condition),
				info("50.0", "25", "SimulationCore", "1.0E-8", new String[][] { { "s1", "1.0", null } }),
				"model", base + ".xml", results("b"), base);
		SmlUtil.savetoXmlFile(file, condition);

		// every curve of both plots finds its generator, reading the plot's own task
		SedML sedml = Libsedml.readDocument(file).getSedMLModel();
		// One plot is expected per task.
		assertEquals(2, sedml.getOutputs().size());
		for (Output output : sedml.getOutputs()) {
			// Plot ids are "plot_" plus the task id, so "plot_t2" gives "t2".
			String taskId = output.getId().substring("plot_".length());
			for (Curve curve : ((Plot2D) output).getListOfCurves()) {
				DataGenerator generator = sedml.getDataGeneratorWithId(curve.getYDataReference());
				// The message is the dangling reference, which names the curve whose generator was
				// not found.
				assertNotNull(curve.getYDataReference(), generator);
				assertEquals(taskId, generator.getListOfVariables().get(0).getReference());
			}
		}

		SmlSimCondition opened = SmlUtil.getValueFromXmlFile(file);
		assertEquals(2, opened.getListOfTasks().size());
		SmlTask second = (SmlTask) opened.getListOfTasks().get(1);
		assertEquals("expt2", second.getName());
		// A fresh info shows that the values come from the file; updateSmlInfo fills it from the
		// condition and the chosen task, including its result list.
		SimulationInfo loaded = new SimulationInfo(null);
		loaded.updateSmlInfo(opened, second);
		// The span is compared as a number because the text "50.0" may be written back
		// differently; the step is compared as text.
		assertEquals(50.0, Double.parseDouble(((TimeSpan) loaded.getSimulationInfo(0)).getSpan()), 0);
		assertEquals("25", ((TimeSpan) loaded.getSimulationInfo(0)).getStep());
		assertEquals("SimulationCore", ((Solver) loaded.getSimulationInfo(5)).getSolverName());
		assertEquals(1e-8, Double.parseDouble(((ErrorTolerance) loaded.getSimulationInfo(4)).getRelativeTolerance()), 1e-20);
		String[] row = ((ChangeAmount) loaded.getSimulationInfo(1)).getAmounts()[0];
		assertEquals("s1", row[0]);
		// The null third cell written for the second task stays null after the round trip instead
		// of turning into text.
		assertEquals(null, row[2]);
		SBMLResults result = (SBMLResults) loaded.getListOfResults().get(0);
		assertEquals("b", result.getParameterInfo());
		// The result path is built from the task id and the parameter info tag: task t2 and tag
		// "b" give t2_result/resultb.txt.
		assertTrue(result.getPath().endsWith("t2_result" + File.separator + "resultb.txt"));
		window.dispose();
	}
}
