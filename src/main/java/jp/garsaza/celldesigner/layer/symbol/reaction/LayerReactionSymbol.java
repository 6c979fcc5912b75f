package jp.garsaza.celldesigner.layer.symbol.reaction;

import jp.fric.graphics.draw.GLinkedCreaseLine;
import jp.garsaza.celldesigner.SBSymbol;

/** The line of a link drawn on a layer. */
public class LayerReactionSymbol extends GLinkedCreaseLine implements SBSymbol {
}
