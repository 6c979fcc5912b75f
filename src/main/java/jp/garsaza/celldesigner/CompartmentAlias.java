package jp.garsaza.celldesigner;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.RoundRectangle2D;

import jp.fric.graphics.draw.GElement;

import org.sbml.libsbml.Compartment;

/**
 * The drawing of a compartment: a thick rounded frame around its species, named at its top.
 */
public class CompartmentAlias extends GElement {

  private Compartment originalCompartment;

  /**
   * Non-null only while an undo or redo replays; while set, it takes precedence in
   * getOriginalCompartment.
   */
  private Compartment historicalCompartment;

  private NameImage nameImage;

  boolean compartmentHasInitSize;

  /** The frame's type: oval, else square. */
  boolean oval;

  CompartmentShapePainting painting;

  InformationBox infoBox;

  Dimension maxArea;

  public CompartmentAlias(Compartment compartment) {
    originalCompartment = compartment;
    nameImage = new NameImage(compartment.getId());
  }

  /** The compartment; while an undo or redo replays, the one referred to at that point of the history. */
  public Compartment getOriginalCompartment() {
    return historicalCompartment != null ? historicalCompartment : originalCompartment;
  }

  /** Null ends the replay's reference. */
  public void setHistoricalCompartment(Compartment compartment) {
    historicalCompartment = compartment;
  }

  public void setCompartmentHasInitSizeFlg(boolean flag) {
    compartmentHasInitSize = flag;
  }

  public NameImage getCompartmentNameImage() {
    return nameImage;
  }

  public void setInfoBox(InformationBox box) {
    infoBox = box;
  }

  public void setMaxArea(Dimension d) {
    maxArea = d;
  }

  /** The name moves to a position staged by an undo or redo. */
  public void update() {
    nameImage.update();
  }

  @Override
  public void setBounds(double x, double y, double w, double h) {
    super.setBounds(x, y, w, h);
    // Every change of bounds, including moves and resizes through GStructure, also moves the name.
    update();
  }

  @Override
  public void paint(Graphics2D g, boolean selected) {
    RoundRectangle2D r = new RoundRectangle2D.Double(bounds.x, bounds.y, bounds.width, bounds.height, 30, 30);
    g.setColor(new Color(0xFF, 0xFF, 0xE6));
    g.fill(r);
    g.setColor(selected ? Color.BLUE : new Color(0xCC, 0xCC, 0x00));
    // The stroke is centred on the frame, so a width of 6, or 8 when selected, reaches 3 or 4
    // pixels past the bounds that the hit test uses.
    g.setStroke(new BasicStroke(selected ? 8 : 6));
    g.draw(r);
    // The label always comes from originalCompartment, whatever historical compartment is set. It
    // is centred, 14 pixels below the top edge.
    SBModel.drawLabel(g, originalCompartment, bounds.getCenterX(), bounds.y + 14);
  }
}
