package jp.fric.graphics.draw;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * The drawn elements of one model, in painting order (the last one is on top), and the selection.
 */
public class GStructure {

  private Vector elements = new Vector();

  private Vector selecteds = new Vector();

  /** The live list of elements, in painting order. */
  public Vector getElements() {
    return elements;
  }

  /** The live list of selected elements, in selection order. */
  public Vector getSelecteds() {
    return selecteds;
  }

  public void add(GElement e) {
    elements.add(e);
  }

  public void remove(GElement e) {
    elements.remove(e);
    selecteds.remove(e);
  }

  public void select(GElement e) {
    if (!selecteds.contains(e))
      selecteds.add(e);
  }

  public void deselectAll() {
    selecteds.clear();
  }

  /**
   * The topmost element at p, or null.
   */
  public GElement getElementAt(Point2D p) {
    for (int i = elements.size() - 1; i >= 0; i--) {
      GElement e = (GElement) elements.get(i);
      if (e.contains(p))
        return e;
    }
    return null;
  }

  public void paint(Graphics2D g) {
    for (int i = 0; i < elements.size(); i++) {
      GElement e = (GElement) elements.get(i);
      e.paint(g, selecteds.contains(e));
    }
  }

  /**
   * The union of the bounds of all elements (an empty rectangle at the origin when there are none).
   */
  public Rectangle2D getMaxDrawSize() {
    Rectangle2D r = new Rectangle2D.Double();
    for (int i = 0; i < elements.size(); i++)
      r.add(((GElement) elements.get(i)).getBounds());
    return r;
  }
}
