package jp.co.melrodex.celldesigner.simulation.controlpanel;

import java.io.File;

import jp.co.melrodex.celldesigner.simulation.SBMLResults;
import jp.garsaza.celldesigner.simulation.ExecuteSolver;
import jp.garsaza.celldesigner.soslib.SOSlib;
import jp.garsaza.celldesigner.soslib.SOSlibException;

import org.sbml.libsbml.KineticLaw;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.Parameter;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.SBMLDocument;
import org.sbml.libsbml.SBMLReader;
import org.sbml.libsbml.SBMLWriter;
import org.sbml.libsbml.Species;

/**
 * Runs SOSlib.solveOde2 once (NORMAL_SOLVER), or once per value of one scanned parameter
 * (PARAMETER_SCAN1) or of two (PARAMETER_SCAN2). A scanned value is set in a copy of the model,
 * written next to the input file, which is removed after the run.
 */
public class ExecuteODESolver extends ExecuteSolver {

	public static final int NORMAL_SOLVER = 0;
	public static final int PARAMETER_SCAN1 = 1;
	public static final int PARAMETER_SCAN2 = 2;

	public ExecuteODESolver(String[] args, int mode) {
		super(args, mode);
	}

	protected void execute() throws Exception {
		if (mode == NORMAL_SOLVER) {
			// named like the change-amount runs (start "to" end): result<info>.txt and the SED-ML result id
			SBMLResults results = SOSlib.solveOde2(args);
			results.setParameterInfo("0to" + args[2]);
			setResults(results);
			return;
		}
		// Scans edit this one parsed document in place. In PARAMETER_SCAN2 the first value stays
		// set while the second is looped over.
		SBMLDocument doc = new SBMLReader().readSBML(args[1]);
		if (doc.getModel() == null) {
			throw new SOSlibException("cannot read SBML file " + args[1]);
		}
		// Args 5..9 describe the first scan target (reaction id, id, from, to, step), args 10..14
		// the second.
		double[] values1 = scanValues(5);
		Object[] list = new Object[values1.length];
		for (int i = 0; i < values1.length; i++) {
			setValue(doc.getModel(), 5, values1[i]);
			if (mode == PARAMETER_SCAN1) {
				// For one scan list holds SBMLResults; for two, each entry is an Object[] of
				// SBMLResults, one per second value.
				list[i] = solve(doc);
				continue;
			}
			double[] values2 = scanValues(10);
			Object[] row = new Object[values2.length];
			for (int k = 0; k < values2.length; k++) {
				setValue(doc.getModel(), 10, values2[k]);
				row[k] = solve(doc);
			}
			list[i] = row;
		}
		setListOfResults(list);
	}

	/** from, from +- step, ... up to to (args i+2, i+3, i+4). */
	private double[] scanValues(int i) throws SOSlibException {
		double from = Double.parseDouble(args[i + 2]);
		double to = Double.parseDouble(args[i + 3]);
		// The sign of the step is ignored; from and to give the direction. The test also rejects
		// NaN and zero.
		double step = Math.abs(Double.parseDouble(args[i + 4]));
		if (!(step > 0)) {
			throw new SOSlibException("the scan step must be positive");
		}
		// Example: from 0, to 1, step 0.25 gives floor(4 + 1e-9) + 1 = 5 values. The 1e-9 keeps a
		// quotient such as 3.9999999 from losing the end value. from == to gives one value.
		int n = (int) Math.floor(Math.abs(to - from) / step + 1e-9) + 1;
		double[] values = new double[n];
		for (int k = 0; k < n; k++) {
			values[k] = from < to ? from + k * step : from - k * step;
		}
		return values;
	}

	/** Sets the initial value of species args[i+1], or parameter args[i+1] of reaction args[i] (global when ""). */
	private void setValue(Model model, int i, double value) throws SOSlibException {
		String reactionId = args[i];
		String id = args[i + 1];
		// Empty reaction id: a species comes first, then a global parameter of the same id.
		if (reactionId == null || reactionId.equals("")) {
			Species species = model.getSpecies(id);
			if (species != null) {
				if (species.isSetInitialAmount()) {
					species.setInitialAmount(value);
				} else {
					species.setInitialConcentration(value);
				}
				return;
			}
		} else {
			Reaction reaction = model.getReaction(reactionId);
			KineticLaw law = reaction == null ? null : reaction.getKineticLaw();
			// Within a reaction the kinetic law parameter comes first, then the local one; failing
			// both, the global parameter with that id.
			if (law != null && law.getParameter(id) != null) {
				law.getParameter(id).setValue(value);
				return;
			}
			if (law != null && law.getLocalParameter(id) != null) {
				law.getLocalParameter(id).setValue(value);
				return;
			}
		}
		Parameter parameter = model.getParameter(id);
		if (parameter == null) {
			throw new SOSlibException("no scan target " + id);
		}
		parameter.setValue(value);
	}

	private SBMLResults solve(SBMLDocument doc) throws Exception {
		// Created in the input file's directory and deleted in finally, even when writing or
		// solving fails.
		File file = File.createTempFile("scan", ".xml", new File(args[1]).getAbsoluteFile().getParentFile());
		try {
			if (!new SBMLWriter().writeSBML(doc, file.getPath())) {
				throw new SOSlibException("cannot write " + file);
			}
			// A copy, so args[1] still names the input file for the next scan value.
			String[] a = args.clone();
			a[1] = file.getPath();
			return SOSlib.solveOde2(a);
		} finally {
			file.delete();
		}
	}
}
