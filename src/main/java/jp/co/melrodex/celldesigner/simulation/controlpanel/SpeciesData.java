package jp.co.melrodex.celldesigner.simulation.controlpanel;

import org.sbml.libsbml.Species;

/** A species of the model, in the order of the species list panel. */
public class SpeciesData {
	private Species species;

	/**
	 * Keeps the given Species object itself; nothing is copied here.
	 */
	public SpeciesData(Species species) {
		this.species = species;
	}

	public Species getSpecies() {
		return species;
	}
}
