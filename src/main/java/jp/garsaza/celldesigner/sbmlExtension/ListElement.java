package jp.garsaza.celldesigner.sbmlExtension;

import org.sbml.libsbml.SBase;

/**
 * An element of a list of an extension species: a region, modification residue, binding region
 * or structural state, read from its attributes and without child elements. It has no native
 * libSBML object, so every member used is Java; native SBase calls must not be made on it.
 */
abstract class ListElement extends SBase implements Cloneable {

	protected String id = "", name = "";

	ListElement() {
		super(0, false);
	}

	public Object clone() {
		try {
			// A shallow copy. Subclass fields are strings, doubles and booleans, so a copy shares
			// nothing mutable.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			// Cannot happen, because the class implements Cloneable.
			throw new InternalError(e);
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/** These elements carry no annotation of their own. */
	public String getAnnotationString() {
		return "";
	}

	protected boolean hasChildNodes() {
		return false;
	}
}
