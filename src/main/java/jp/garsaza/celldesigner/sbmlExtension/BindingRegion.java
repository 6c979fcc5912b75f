/*
 * Holds a protein's binding region, read from four attribute values in getAttributeNames order,
 * and compares it field by field with another region or with its plugin copy.
 */
package jp.garsaza.celldesigner.sbmlExtension;

import jp.garsaza.celldesigner.plugin.PluginBindingRegion;
import jp.garsaza.sbml.SpecInfo;

/**
 * A binding region of a protein (<bindingRegion>).
 */
public class BindingRegion extends ListElement {

	private double angle, size;

	public double getAngle() {
		return angle;
	}

	public double getSize() {
		return size;
	}

	public boolean equals(BindingRegion r) {
		return id.equals(r.id) && name.equals(r.name) && angle == r.angle && size == r.size;
	}

	public boolean equals(PluginBindingRegion r) {
		return id.equals(r.getId()) && name.equals(r.getName()) && angle == r.getAngle()
			&& size == r.getSize();
	}

	protected String[] getAttributeNames(SpecInfo spec) {
		return new String[] { "id", "name", "angle", "size" };
	}

	/** An empty value leaves the default. */
	protected void setAttributeValues(String[] values, SpecInfo spec) {
		id = values[0];
		name = values[1];
		// An empty angle or size keeps 0.0, and any other value must parse as a double or
		// parseDouble throws NumberFormatException.
		if (!values[2].equals("")) angle = Double.parseDouble(values[2]);
		if (!values[3].equals("")) size = Double.parseDouble(values[3]);
	}
}
