/*
 * Keeps one Color per id in a single map; setting merges new entries into that map, and an id
 * never set gets null.
 */
package jp.co.melrodex.celldesigner.simulation.controlpanel;

import java.awt.Color;
import java.util.HashMap;

/** Line colour of each drawn id. */
public class SpeciesColorSet {
	private HashMap speciesColors = new HashMap();

	public HashMap getSpeciesColors() { return speciesColors; }

	public void setSpeciesColors(HashMap speciesColors) {
		this.speciesColors.putAll(speciesColors);
	}

	public Color getColor(String id) {
		return (Color) speciesColors.get(id);
	}
}
