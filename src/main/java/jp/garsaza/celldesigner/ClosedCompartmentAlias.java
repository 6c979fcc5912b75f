package jp.garsaza.celldesigner;

import jp.fric.graphics.draw.GContainerTarget;

import org.sbml.libsbml.Compartment;

/** A compartment drawn as a closed frame around its contents. */
public class ClosedCompartmentAlias extends CompartmentAlias implements GContainerTarget {

  /**
   * It differs from CompartmentAlias only in being a GContainerTarget.
   */
  public ClosedCompartmentAlias(Compartment compartment) {
    super(compartment);
  }
}
