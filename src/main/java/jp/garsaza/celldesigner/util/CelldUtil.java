package jp.garsaza.celldesigner.util;

import jp.garsaza.celldesigner.SBModel;

import org.sbml.libsbml.Model;
import org.sbml.libsbml.SBase;

/** Helpers on the editor's models. */
public class CelldUtil {

	/**
	 * MIRIAM annotations (controlled vocabulary terms) are written only for an element with a
	 * metaid: the model, compartments, species and reactions that have terms but no metaid get
	 * "metaid_" + id, so their annotation is written again with the document.
	 */
	public static void resetMetaidAndAnnotationOfMiriam(SBModel sbmodel) {
		Model m = sbmodel.getModel();
		resetMetaid(m);
		// The counters are long to match libSBML's counts and indexes.
		for (long i = 0; i < m.getNumCompartments(); i++) resetMetaid(m.getCompartment(i));
		for (long i = 0; i < m.getNumSpecies(); i++) resetMetaid(m.getSpecies(i));
		for (long i = 0; i < m.getNumReactions(); i++) resetMetaid(m.getReaction(i));
	}

	private static void resetMetaid(SBase sbase) {
		// An element that already has a metaid keeps it, so a second run changes nothing.
		if (sbase.getNumCVTerms() > 0 && !sbase.isSetMetaId()) {
			sbase.setMetaId("metaid_" + sbase.getId());
		}
	}
}
