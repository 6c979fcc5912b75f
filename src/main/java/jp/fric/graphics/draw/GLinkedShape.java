package jp.fric.graphics.draw;

import java.awt.geom.Rectangle2D;

/** The shape that draws a link. */
public interface GLinkedShape {

  /** Recomputes the shape; returns the area to repaint, or null. */
  Rectangle2D updateShape();
}
