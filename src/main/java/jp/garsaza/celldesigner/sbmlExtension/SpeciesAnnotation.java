package jp.garsaza.celldesigner.sbmlExtension;

import java.util.Vector;

/**
 * The editor's annotation of a species: the aliases (SpeciesAlias) that draw it.
 */
public class SpeciesAnnotation {

  private Vector referingAliases = new Vector();

  public Vector getReferingAliases() {
    // The live vector, not a copy: changes made through it change the annotation.
    return referingAliases;
  }
}
