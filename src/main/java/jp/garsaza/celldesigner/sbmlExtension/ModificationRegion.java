package jp.garsaza.celldesigner.sbmlExtension;

import jp.garsaza.celldesigner.plugin.PluginModificationRegion;
import jp.garsaza.sbml.SpecInfo;

import org.sbml.libsbml.SBase;

/**
 * A region of a gene, RNA or antisense RNA (<region>). It has no native libSBML object, so every
 * member used is Java; native SBase calls must not be made on it.
 */
public class ModificationRegion extends SBase implements Cloneable {

	private String id = "", name = "", type = "";
	private double size, pos;
	private boolean active;

	public ModificationRegion() {
		super(0, false);
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/** These regions carry no annotation of their own. */
	public String getAnnotationString() {
		return "";
	}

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
		if (!values[2].equals("")) size = Double.parseDouble(values[2]);
		if (!values[3].equals("")) pos = Double.parseDouble(values[3]);
		type = values[4];
		active = Boolean.parseBoolean(values[5]);
	}

	protected boolean hasChildNodes() {
		return false;
	}
}
