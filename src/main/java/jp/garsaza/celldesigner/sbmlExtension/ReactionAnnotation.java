package jp.garsaza.celldesigner.sbmlExtension;

import java.util.Vector;

/**
 * The editor's annotation of a reaction: the links (ReactionLink) that draw it.
 */
public class ReactionAnnotation {

  private Vector referingLinks = new Vector();

  public Vector getReferingLinks() {
    // The live vector, not a copy: changes made through it change the annotation.
    return referingLinks;
  }
}
