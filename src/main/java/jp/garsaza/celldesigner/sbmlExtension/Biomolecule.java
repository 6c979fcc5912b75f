package jp.garsaza.celldesigner.sbmlExtension;

import java.util.Vector;

import jp.garsaza.celldesigner.SpeciesAlias;

/**
 * An extension species (protein, gene, RNA, antisense RNA): a name, a type and the species
 * aliases that refer to it.
 */
public interface Biomolecule {

	void addReference(SpeciesAlias alias);

	void removeReference(SpeciesAlias alias);

	/**
	 * True while any alias added with addReference has not yet been removed.
	 */
	boolean hasReferences();

	Vector getReferences();

	int setName(String name);

	String getName();

	void setType(String type);

	String getType();
}
