package jp.garsaza.celldesigner.layer.symbol.species;

/** The symbol of a text on a layer. */
public class LayerSpeciesSymbol {
}
