package jp.garsaza.celldesigner.layer.symbol.reaction;

import java.awt.Graphics2D;

import jp.fric.graphics.draw.GLink;
import jp.garsaza.celldesigner.SBSymbol;

/** A free line or arrow on a layer; its line is also its symbol. */
public class LayerReactionLink extends GLink {

  public LayerReactionLink(LayerReactionSymbol symbol) {
    setGLinkedShape(symbol);
  }

  public SBSymbol getSymbol() {
    // The constructor sets a LayerReactionSymbol, which is an SBSymbol, so this cast holds unless
    // the shape is replaced by another type.
    return (SBSymbol) getGLinkedShape();
  }

  @Override
  public void paint(Graphics2D g, boolean selected) {
  }
}
