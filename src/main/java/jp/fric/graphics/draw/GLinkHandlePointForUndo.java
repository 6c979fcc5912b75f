package jp.fric.graphics.draw;

import java.awt.Graphics2D;

/**
 * A link end moved from one target to another. GStructure.move attaches the end to the new target
 * and position info.
 */
public class GLinkHandlePointForUndo extends GElement {

  private GLink link;

  /**
   * This is passed as the end index to GLink.setTargetAt, so only 0 or 1 is valid.
   */
  int end;

  /**
   * GStructure.move reads only the new target and position info.
   */
  GEditable newTarget, oldTarget;

  GLinkPositionInfo newLpi, oldLpi;

  /** @param end 0 for the start of the link, 1 for its end */
  public GLinkHandlePointForUndo(GLink link, int end) {
    this.link = link;
    this.end = end;
  }

  public GLink getTargetGLink() {
    return link;
  }

  public void setNewTarget(GEditable t) {
    newTarget = t;
  }

  public void setOldTarget(GEditable t) {
    oldTarget = t;
  }

  public void setNewLpi(GLinkPositionInfo lpi) {
    newLpi = lpi;
  }

  public void setOldLpi(GLinkPositionInfo lpi) {
    oldLpi = lpi;
  }

  @Override
  public void paint(Graphics2D g, boolean selected) {
  }
}
