package jp.garsaza.celldesigner.layer.symbol.compartment;

import jp.garsaza.celldesigner.SBSymbol;

/** A closed frame on a layer: an oval or a square. */
public class LayerClosedCompartmentAlias extends LayerCompartmentAlias {

  private SBSymbol symbol;

  /**
   * The symbol, a LayerOvalSymbol or LayerSquareSymbol, decides the frame's shape.
   */
  public LayerClosedCompartmentAlias(SBSymbol symbol) {
    this.symbol = symbol;
  }

  public SBSymbol getSymbol() {
    return symbol;
  }
}
