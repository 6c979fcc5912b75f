package jp.garsaza.celldesigner;

import org.sbml.libsbml.Species;

/** The alias of a species that is not a complex. */
public class ElementSpeciesAlias extends SpeciesAlias {

  public ElementSpeciesAlias(String name, Species species) {
    super(name, species);
  }
}
