package jp.garsaza.celldesigner.sbmlExtension;

import jp.garsaza.sbml.SpecInfo;

import org.sbml.libsbml.SBase;

/**
 * A structural state of a protein (<structuralState name="..."/>). It has no native libSBML
 * object, so every member used is Java; native SBase calls must not be made on it.
 */
public class StructuralState extends SBase implements Cloneable {

	private String name = "";

	public StructuralState() {
		super(0, false);
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}

	public String getName() {
		return name;
	}

	public boolean equals(StructuralState s) {
		return name.equals(s.name);
	}

	protected String[] getAttributeNames(SpecInfo spec) {
		return new String[] { "name" };
	}

	protected void setAttributeValues(String[] values, SpecInfo spec) {
		name = values[0];
	}

	protected boolean hasChildNodes() {
		return false;
	}
}
