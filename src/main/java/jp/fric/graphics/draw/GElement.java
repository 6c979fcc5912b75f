package jp.fric.graphics.draw;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * An element drawn in a GStructure: its bounds, its painting and its hit test.
 */
public abstract class GElement {

  protected Rectangle2D.Double bounds = new Rectangle2D.Double();

  protected boolean highlighted;

  /**
   * This is the live rectangle, not a copy: changing it moves the element, so GStructure.move
   * clones it before setBounds.
   */
  public Rectangle2D.Double getBounds() {
    return bounds;
  }

  public void setBounds(double x, double y, double w, double h) {
    bounds.setRect(x, y, w, h);
  }

  public void setHighlighted(boolean highlighted) {
    this.highlighted = highlighted;
  }

  /**
   * Zero-sized bounds, as given to handle points, never contain a point.
   */
  public boolean contains(Point2D p) {
    return getBounds().contains(p);
  }

  /**
   * Paints the element; a selected one is drawn highlighted.
   */
  public abstract void paint(Graphics2D g, boolean selected);
}
