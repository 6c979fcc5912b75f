package jp.garsaza.celldesigner.symbol.reaction;

import java.util.Vector;

import jp.fric.graphics.draw.GCreasePoint;
import jp.fric.graphics.draw.GEditable;
import jp.fric.graphics.draw.GLinkedShape;

/** A logic gate joining child links into one line (the real line), with its header point. */
public class GLogicGate implements GLinkedShape, GEditable {

  /**
   * getChildrenLink hands out this Vector itself, so callers edit the children through it.
   */
  private Vector childrenLink = new Vector();

  private GLinkedShape realLine;

  /**
   * Made with the gate; getHeaderPoint returns this point.
   */
  private GCreasePoint headerPoint = new GCreasePoint(this, true);

  public GLogicGate(GLinkedShape realLine) {
    this.realLine = realLine;
  }

  /** The live list of child links. */
  public Vector getChildrenLink() {
    return childrenLink;
  }

  public GLinkedShape getRealLine() {
    return realLine;
  }

  public GCreasePoint getHeaderPoint() {
    return headerPoint;
  }
}
