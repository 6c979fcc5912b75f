package jp.fric.graphics.draw;

import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** A polyline between two handles; a line of a complex3 link knows its parent. */
public class GLinkedCreaseLine extends GLinkedLine implements GLinkConnectSchemeOwner {

  /** The start and end staged while a layer line is moved. */
  public Point2D.Double starttemp, endtemp;

  /**
   * Set by the GLinkedLineComplex3 constructor; it stays null for a line outside a complex3 shape.
   */
  GLinkedLineComplex3 complex3Parent;

  /**
   * The handles are built with the line as their owner, so getOwnerLink can find the link from a
   * handle.
   */
  private GLinkHandlePoint startHandle = new GLinkHandlePoint(this);

  private GLinkHandlePoint endHandle = new GLinkHandlePoint(this);

  public GLinkedLineComplex3 getcomplex3Parent() {
    return complex3Parent;
  }

  public GLinkHandlePoint getStartHandlePoint() {
    return startHandle;
  }

  public GLinkHandlePoint getEndHandlePoint() {
    return endHandle;
  }

  public void updateLine() {
  }

  /** Gives each link of the map (GLink to index) the line index it attaches to. */
  public static void resetAllLinksLinkLineIndex(HashMap map, GLink link) {
    // A null map leaves every link's index as it is.
    if (map == null)
      return;
    for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
      Map.Entry e = (Map.Entry) it.next();
      // Keys that are not GLink are skipped; a value that is not an Integer throws
      // ClassCastException.
      if (e.getKey() instanceof GLink)
        ((GLink) e.getKey()).linkLineIndex = ((Integer) e.getValue()).intValue();
    }
  }
}
