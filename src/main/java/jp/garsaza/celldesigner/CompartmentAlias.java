package jp.garsaza.celldesigner;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.RoundRectangle2D;

import jp.fric.graphics.draw.GElement;

import org.sbml.libsbml.Compartment;

/**
 * The drawing of a compartment: a thick rounded frame around its species, named at its top.
 */
public class CompartmentAlias extends GElement {

  private Compartment originalCompartment;

  public CompartmentAlias(Compartment compartment) {
    originalCompartment = compartment;
  }

  public Compartment getOriginalCompartment() {
    return originalCompartment;
  }

  @Override
  public void paint(Graphics2D g, boolean selected) {
    RoundRectangle2D r = new RoundRectangle2D.Double(bounds.x, bounds.y, bounds.width, bounds.height, 30, 30);
    g.setColor(new Color(0xFF, 0xFF, 0xE6));
    g.fill(r);
    g.setColor(selected ? Color.BLUE : new Color(0xCC, 0xCC, 0x00));
    g.setStroke(new BasicStroke(selected ? 8 : 6));
    g.draw(r);
    SBModel.drawLabel(g, originalCompartment, bounds.getCenterX(), bounds.y + 14);
  }
}
