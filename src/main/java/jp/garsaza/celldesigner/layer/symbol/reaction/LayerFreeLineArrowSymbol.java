/*
 * Adds nothing to LayerFreeLineSymbol; an instance can be the line of a LayerReactionLink.
 */
package jp.garsaza.celldesigner.layer.symbol.reaction;

public class LayerFreeLineArrowSymbol extends LayerFreeLineSymbol {
}
