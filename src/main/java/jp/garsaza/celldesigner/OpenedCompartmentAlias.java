package jp.garsaza.celldesigner;

import java.util.Vector;

import org.sbml.libsbml.Compartment;

/** A compartment drawn open on one side; it may hold other opened compartments. */
public class OpenedCompartmentAlias extends CompartmentAlias {

  /**
   * Every element must be an OpenedCompartmentAlias, or update fails on the cast.
   */
  private Vector children = new Vector();

  public OpenedCompartmentAlias(Compartment compartment) {
    super(compartment);
  }

  /** The live list of the opened compartments inside this one. */
  public Vector getAllChildrenOpenedCompartment() {
    return children;
  }

  /** Nested opened compartments move their names too. */
  @Override
  public void update() {
    // The nesting must not lead back to an ancestor, or update recurses without end.
    super.update();
    for (int i = 0; i < children.size(); i++)
      ((OpenedCompartmentAlias) children.get(i)).update();
  }
}
