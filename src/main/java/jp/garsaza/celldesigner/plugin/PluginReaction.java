package jp.garsaza.celldesigner.plugin;

import java.util.List;
import java.util.Vector;

/**
 * A plugin's copy of a reaction: the ids of its reactants and products.
 */
public class PluginReaction extends PluginSBase {

  /**
   * Species ids in the reaction's order. A species referenced twice appears twice.
   */
  private List reactants = new Vector();

  private List products = new Vector();

  /** The live list of reactant species ids. */
  public List getReactants() {
    return reactants;
  }

  /** The live list of product species ids. */
  public List getProducts() {
    return products;
  }
}
