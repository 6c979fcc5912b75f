package jp.garsaza.celldesigner.sbmlExtension;

import java.util.Vector;

/**
 * The editor's annotation of a compartment: the aliases (CompartmentAlias) that draw it.
 */
public class CompartmentAnnotation {

  private Vector referingAliases = new Vector();

  /**
   * The live vector, not a copy: changes made through it change the annotation.
   */
  public Vector getReferingAliases() {
    return referingAliases;
  }
}
