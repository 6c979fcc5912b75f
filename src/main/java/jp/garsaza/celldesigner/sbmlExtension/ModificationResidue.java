/*
 * Holds a protein's modification residue, read from four attribute values in getAttributeNames
 * order. Its equals overloads compare every field with another residue or with its plugin copy.
 */
package jp.garsaza.celldesigner.sbmlExtension;

import jp.garsaza.celldesigner.plugin.PluginModificationResidue;
import jp.garsaza.sbml.SpecInfo;

/**
 * A modification residue of a protein (<modificationResidue>).
 */
public class ModificationResidue extends ListElement {

	private String side = "";
	private double angle;

	public double getAngle() {
		return angle;
	}

	public String getSide() {
		return side;
	}

	public boolean equals(ModificationResidue r) {
		return id.equals(r.id) && name.equals(r.name) && angle == r.angle && side.equals(r.side);
	}

	public boolean equals(PluginModificationResidue r) {
		return id.equals(r.getId()) && name.equals(r.getName()) && angle == r.getAngle()
			&& side.equals(r.getSide());
	}

	protected String[] getAttributeNames(SpecInfo spec) {
		return new String[] { "id", "name", "angle", "side" };
	}

	/** An empty value leaves the default. */
	protected void setAttributeValues(String[] values, SpecInfo spec) {
		id = values[0];
		name = values[1];
		// An empty angle keeps 0.0, while side, like id and name, takes the value as given, empty
		// included.
		if (!values[2].equals("")) angle = Double.parseDouble(values[2]);
		side = values[3];
	}
}
