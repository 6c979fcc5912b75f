/*
 * Holds a protein's structural state, which has only a name: it is read from a single attribute,
 * and two states are equal when their names match.
 */
package jp.garsaza.celldesigner.sbmlExtension;

import jp.garsaza.sbml.SpecInfo;

/**
 * A structural state of a protein (<structuralState name="..."/>).
 */
public class StructuralState extends ListElement {

	public boolean equals(StructuralState s) {
		return name.equals(s.name);
	}

	protected String[] getAttributeNames(SpecInfo spec) {
		return new String[] { "name" };
	}

	protected void setAttributeValues(String[] values, SpecInfo spec) {
		name = values[0];
	}
}
