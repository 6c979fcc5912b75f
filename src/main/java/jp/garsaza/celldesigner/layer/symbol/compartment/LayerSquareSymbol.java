/*
 * Stateless marker symbol, given to a LayerClosedCompartmentAlias just as LayerOvalSymbol is.
 */
package jp.garsaza.celldesigner.layer.symbol.compartment;

import jp.garsaza.celldesigner.SBSymbol;

public class LayerSquareSymbol implements SBSymbol {
}
