/*
 * Adds nothing to LayerReactionSymbol, so it is a crease line and an SBSymbol that a
 * LayerReactionLink accepts.
 */
package jp.garsaza.celldesigner.layer.symbol.reaction;

public class LayerFreeLineSymbol extends LayerReactionSymbol {
}
