/*
 * A crease point for the given owner that is never a logic-gate header.
 */
package jp.garsaza.celldesigner;

import jp.fric.graphics.draw.GCreasePoint;
import jp.fric.graphics.draw.GEditable;

public class CreasePoint extends GCreasePoint {

  public CreasePoint(GEditable owner) {
    super(owner, false);
  }
}
