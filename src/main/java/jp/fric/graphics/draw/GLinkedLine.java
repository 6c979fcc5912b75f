package jp.fric.graphics.draw;

import java.awt.geom.Point2D;
import java.util.Vector;

/**
 * A line of a link: its crease points in order, its connect policy (0 free, 1 square) with the
 * direction of each segment, and its mid point.
 */
public abstract class GLinkedLine implements GLinkedShape, GEditable {

  /**
   * This is the live list: GStructure adds, removes and replaces points in it directly.
   */
  private Vector creasePoints = new Vector();

  private int connectPolicy;

  Vector linesDirection = new Vector();

  Point2D midPoint;

  /** The live list of crease points (GCreasePoint). */
  public Vector getCreasePoints() {
    return creasePoints;
  }

  public void setConnectPolicy(int policy) {
    connectPolicy = policy;
  }

  public int getConnectPolicy() {
    return connectPolicy;
  }

  /** Square segments alternate, starting horizontal (0), then vertical (1). */
  public void initLinesDirection() {
    linesDirection = new Vector();
    // n crease points make n + 1 segments, so 2 points give the directions 0, 1, 0.
    for (int i = 0; i <= creasePoints.size(); i++)
      linesDirection.add(Integer.valueOf(i % 2));
  }

  public void setlinesDirection(Vector directions) {
    // The vector is kept as given and is not checked against the number of segments.
    linesDirection = directions;
  }

  public Vector getLinesDirection() {
    return linesDirection;
  }
}
