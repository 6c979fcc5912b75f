package jp.fric.graphics.draw;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * An element drawn by a linked shape between two targets, each end with its position info, and
 * painted in a line width, colour and style.
 */
public abstract class GLink extends GElement {

  private GLinkedShape shape;

  /**
   * Index 0 is the start and 1 the end; any other index throws ArrayIndexOutOfBoundsException.
   */
  private GEditable[] targets = new GEditable[2];

  private GLinkPositionInfo[] lpis = new GLinkPositionInfo[2];

  public double lineWidth = 1;

  public Color lineColor = Color.BLACK;

  public int lineStyle;

  /** The line of a mixed-notation shape this link attaches to. */
  public int linkLineIndex;

  /** Where the lines of the link meet their sources and targets after an auto layout. */
  public List sourcePositionInfo, targetPositionInfo;

  public GLinkedShape getGLinkedShape() {
    return shape;
  }

  public void setGLinkedShape(GLinkedShape shape) {
    this.shape = shape;
  }

  /** Recomputes the link; returns its bounds. */
  public Rectangle2D update() {
    // Nothing is recomputed here; the live bounds are returned.
    return getBounds();
  }

  public GEditable getTargetAt(int end) {
    return targets[end];
  }

  /**
   * The target and its position info are set together, so both arrays always describe the same
   * end.
   */
  public void setTargetAt(GEditable target, int end, GLinkPositionInfo lpi) {
    targets[end] = target;
    lpis[end] = lpi;
  }
}
