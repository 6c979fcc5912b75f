package jp.garsaza.celldesigner.sbmlExtension;

import jp.garsaza.celldesigner.plugin.PluginModificationResidue;
import jp.garsaza.sbml.SpecInfo;

import org.sbml.libsbml.SBase;

/**
 * A modification residue of a protein (<modificationResidue>). It has no native libSBML object,
 * so every member used is Java; native SBase calls must not be made on it.
 */
public class ModificationResidue extends SBase implements Cloneable {

	private String id = "", name = "", side = "";
	private double angle;

	public ModificationResidue() {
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

	/** These residues carry no annotation of their own. */
	public String getAnnotationString() {
		return "";
	}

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
		if (!values[2].equals("")) angle = Double.parseDouble(values[2]);
		side = values[3];
	}

	protected boolean hasChildNodes() {
		return false;
	}
}
