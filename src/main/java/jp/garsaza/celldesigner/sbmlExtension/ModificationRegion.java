/*
 * Holds a region of a gene, RNA or antisense RNA. setAttributeValues fills it from six attribute
 * values in getAttributeNames order, and createElement writes it back as a DOM element. The two
 * equals overloads compare every field with another region or with its plugin copy.
 */
package jp.garsaza.celldesigner.sbmlExtension;

import jp.garsaza.celldesigner.plugin.PluginModificationRegion;
import jp.garsaza.sbml.SpecInfo;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A region of a gene, RNA or antisense RNA (<region>).
 */
public class ModificationRegion extends ListElement {

	private String type = "";
	private double size, pos;
	private boolean active;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public double getSize() {
		return size;
	}

	public void setSize(double size) {
		this.size = size;
	}

	public double getPos() {
		return pos;
	}

	public boolean getActive() {
		return active;
	}

	/** This region as an element of its list in a DOM tree: id, name, size, pos and type. */
	Element createElement(Document doc, String uri, String tagName) {
		Element region = doc.createElementNS(uri, tagName);
		region.setAttribute("id", id);
		region.setAttribute("name", name);
		// String.valueOf on a double gives Java's form, so a size of 10 is written as "10.0".
		region.setAttribute("size", String.valueOf(size));
		region.setAttribute("pos", String.valueOf(pos));
		region.setAttribute("type", type);
		return region;
	}

	public boolean equals(ModificationRegion r) {
		return id.equals(r.id) && name.equals(r.name) && type.equals(r.type)
			&& size == r.size && pos == r.pos && active == r.active;
	}

	public boolean equals(PluginModificationRegion r) {
		return id.equals(r.getId()) && name.equals(r.getName()) && type.equals(r.getType())
			&& size == r.getSize() && pos == r.getPos() && active == r.getActive();
	}

	protected String[] getAttributeNames(SpecInfo spec) {
		return new String[] { "id", "name", "size", "pos", "type", "active" };
	}

	/** An empty value leaves the default. */
	protected void setAttributeValues(String[] values, SpecInfo spec) {
		id = values[0];
		name = values[1];
		// An empty size or pos keeps 0.0, and any other value must parse as a double or
		// NumberFormatException is thrown.
		if (!values[2].equals("")) size = Double.parseDouble(values[2]);
		if (!values[3].equals("")) pos = Double.parseDouble(values[3]);
		type = values[4];
		// Boolean.parseBoolean is true only for "true" in any letter case, so an empty or any
		// other value leaves the region inactive.
		active = Boolean.parseBoolean(values[5]);
	}
}
