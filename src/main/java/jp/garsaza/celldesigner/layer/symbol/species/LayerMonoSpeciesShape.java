/*
 * Wraps a layer species symbol so that an alias can hand it out as its shape.
 */
package jp.garsaza.celldesigner.layer.symbol.species;

public class LayerMonoSpeciesShape {

  private LayerSpeciesSymbol symbol;

  public LayerMonoSpeciesShape(LayerSpeciesSymbol symbol) {
    this.symbol = symbol;
  }

  public LayerSpeciesSymbol getSpeciesSymbol() {
    return symbol;
  }
}
