package jp.garsaza.sbml.util;

import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Model;

/**
 * The lists of a model, one ListPanel each, by index: 0 function definitions, 1 unit
 * definitions, 2 compartments, 3 species, 4 parameters, 5 rules, 6 reactions, 7 events.
 */
public class SBMLPanelLists {

	private ListPanel[] panels;

	public SBMLPanelLists(Model model) {
		// The order here fixes the index read by getSBaseListPanel and must stay in step with the
		// class comment.
		ListOf[] lists = { model.getListOfFunctionDefinitions(), model.getListOfUnitDefinitions(),
				model.getListOfCompartments(), model.getListOfSpecies(), model.getListOfParameters(),
				model.getListOfRules(), model.getListOfReactions(), model.getListOfEvents() };
		panels = new ListPanel[lists.length];
		for (int i = 0; i < lists.length; i++) {
			panels[i] = new ListPanel(lists[i]);
		}
	}

	/**
	 * Only 0 to 7 are valid; other indexes throw ArrayIndexOutOfBoundsException.
	 */
	public ListPanel getSBaseListPanel(int index) {
		return panels[index];
	}
}
