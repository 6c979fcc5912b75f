package jp.fric.graphics.draw;

import java.awt.Graphics2D;

/** A point of a shape that the user can drag: its bounds are its position. */
public abstract class GEditPoint extends GElement {

  /**
   * GStructure.getOwnerLink finds a point's link by comparing this owner with each link's shape.
   */
  protected GEditable owner;

  public GEditable getOwner() {
    return owner;
  }

  public void setOwner(GEditable owner) {
    this.owner = owner;
  }

  /**
   * Nothing is drawn; the owner draws its points.
   */
  @Override
  public void paint(Graphics2D g, boolean selected) {
  }
}
