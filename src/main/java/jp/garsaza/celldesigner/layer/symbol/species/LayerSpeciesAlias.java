/*
 * Holds a layer text's symbol and text: the symbol is wrapped once, at construction, in a
 * LayerMonoSpeciesShape that getGFramedShape returns each time, and setText can replace the text.
 */
package jp.garsaza.celldesigner.layer.symbol.species;

import java.awt.Graphics2D;

import jp.fric.graphics.draw.GElement;

/** A text or tag on a layer, with its painting. */
public class LayerSpeciesAlias extends GElement {

  private LayerMonoSpeciesShape shape;

  private String text;

  public Object painting;

  public LayerSpeciesAlias(LayerSpeciesSymbol symbol, String text) {
    shape = new LayerMonoSpeciesShape(symbol);
    this.text = text;
  }

  public LayerMonoSpeciesShape getGFramedShape() {
    return shape;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  @Override
  public void paint(Graphics2D g, boolean selected) {
  }
}
