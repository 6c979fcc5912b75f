package jp.garsaza.celldesigner.symbol.reaction.mixednotation;

import jp.fric.graphics.draw.GLinkPositionInfo;
import jp.fric.graphics.draw.GLinkedCreaseLine;

/** A line that other links attach to by line index; its end meets its target at a position. */
public class LinkedCreaseLineMixedNotation extends GLinkedCreaseLine {

  private GLinkPositionInfo endLinkPositionInfo = new GLinkPositionInfo(0);

  /**
   * Returns the field itself, so changes made through it affect this line.
   */
  public GLinkPositionInfo getEndLinkPositionInfo() {
    return endLinkPositionInfo;
  }
}
