package jp.fric.graphics.draw;

import java.awt.geom.Rectangle2D;

public class GUtil {

  /** The union of two areas; null stands for no area. */
  public static Rectangle2D union(Rectangle2D a, Rectangle2D b) {
    // When one area is null, the other is returned as the same object.
    if (a == null)
      return b;
    if (b == null)
      return a;
    // createUnion builds a new rectangle; neither argument changes.
    return a.createUnion(b);
  }
}
