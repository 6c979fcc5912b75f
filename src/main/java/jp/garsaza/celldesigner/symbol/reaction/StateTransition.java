package jp.garsaza.celldesigner.symbol.reaction;

import jp.fric.graphics.draw.GLinkedCreaseLine;

/** The line of a state transition; the rectangle index says which segment holds the process node. */
public class StateTransition extends GLinkedCreaseLine {

  /**
   * 0 until setRectangleIndex or resetPorcessNode is called.
   */
  private int rectangleIndex;

  public void setRectangleIndex(int index) {
    rectangleIndex = index;
  }

  public int getRectangleIndex() {
    return rectangleIndex;
  }

  /**
   * Only sets the rectangle index; nothing else changes.
   */
  public void resetPorcessNode(int index) {
    setRectangleIndex(index);
  }
}
