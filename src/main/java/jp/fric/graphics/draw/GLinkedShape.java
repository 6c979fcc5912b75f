package jp.fric.graphics.draw;

import java.awt.geom.Rectangle2D;

/** The shape that draws a link. */
public interface GLinkedShape {

  /**
   * Recomputes the shape; returns the area to repaint, or null. The shapes here are drawn by their
   * link, so none has an area of its own.
   */
  default Rectangle2D updateShape() {
    // GUtil.union treats a null as no area.
    return null;
  }
}
