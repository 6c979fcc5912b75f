package jp.garsaza.celldesigner;

import org.sbml.libsbml.Species;

/** The alias of a complex species, drawn in a view (SBModel.changeComplexView). */
public class ComplexSpeciesAlias extends SpeciesAlias {

  /**
   * This is 0 until set.
   */
  int view;

  public ComplexSpeciesAlias(String name, Species species) {
    super(name, species);
  }
}
