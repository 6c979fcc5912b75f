package jp.garsaza.celldesigner.layer.symbol.species;

import jp.fric.graphics.draw.GFramedShape;

public class LayerMonoSpeciesShape implements GFramedShape {

  private LayerSpeciesSymbol symbol;

  public LayerMonoSpeciesShape(LayerSpeciesSymbol symbol) {
    this.symbol = symbol;
  }

  public LayerSpeciesSymbol getSpeciesSymbol() {
    return symbol;
  }
}
