package jp.garsaza.celldesigner.layer.symbol.compartment;

import java.awt.Graphics2D;

import jp.fric.graphics.draw.GElement;
import jp.garsaza.celldesigner.CompartmentShapePainting;

/** A frame drawn on a layer, painted outside and inside, the inside painted or not. */
public class LayerCompartmentAlias extends GElement {

  public CompartmentShapePainting painting, innerPainting;

  public boolean paintInner;

  /**
   * Paints nothing, whether selected or not; the painting fields are not read here.
   */
  @Override
  public void paint(Graphics2D g, boolean selected) {
  }
}
