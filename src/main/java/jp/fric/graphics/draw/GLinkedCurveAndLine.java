/*
 * Holds a curve line's own target and position info for each end (0 start, 1 end) and its line
 * type; its crease points stay in the GLinkedLine list.
 */
package jp.fric.graphics.draw;

/** A line of curves and straight segments between two targets, drawn in a line type. */
public class GLinkedCurveAndLine extends GLinkedLine implements GLinkConnectSchemeOwner {

  private GEditable[] targets = new GEditable[2];

  private GLinkPositionInfo[] lpis = new GLinkPositionInfo[2];

  private int lineType;

  public GEditable getStartTarget() {
    return targets[0];
  }

  public GEditable getEndTarget() {
    return targets[1];
  }

  /**
   * An end other than 0 or 1 throws ArrayIndexOutOfBoundsException.
   */
  public void setTargetAt(GEditable target, int end, GLinkPositionInfo lpi) {
    targets[end] = target;
    lpis[end] = lpi;
  }

  public void setLineType(int type) {
    lineType = type;
  }

  public void removeCreasePoint(GStructure structure) {
    getCreasePoints().clear();
  }

  /**
   * The index must lie from 0 to the point count, else Vector.add throws.
   */
  public void addCreasePointWithoutNotify(GCreasePoint cp, GStructure structure, int index) {
    getCreasePoints().add(index, cp);
  }
}
