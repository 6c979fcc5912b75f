package jp.fric.graphics.draw;

import java.awt.Graphics2D;
import java.util.HashMap;

/**
 * A crease point added to or removed from its owner line, at an index, with the line's indexes
 * before (old) and after (new) the change. GStructure.add and remove put the original point back
 * on its line or take it off.
 */
public class GCreasePointForUndo extends GElement {

  private GCreasePoint original;

  /**
   * This is the position in the owner line's crease points. GStructure.add clamps it to the list's
   * current size.
   */
  int index;

  public int newProcessnodeIndex, oldProcessnodeIndex;

  /**
   * These are maps of GLink to Integer, the form GLinkedCreaseLine.resetAllLinksLinkLineIndex
   * casts its entries to.
   */
  public HashMap newLinkLineIndexMap, oldLinkLineIndexMap;

  public GCreasePointForUndo(GCreasePoint original, int index) {
    this.original = original;
    this.index = index;
  }

  public GCreasePoint getOriginal() {
    return original;
  }

  public int getNewProcessnodeIndex() {
    return newProcessnodeIndex;
  }

  public int getOldProcessnodeIndex() {
    return oldProcessnodeIndex;
  }

  public HashMap getNewLinkLineIndexMap() {
    return newLinkLineIndexMap;
  }

  public HashMap getOldLinkLineIndexMap() {
    return oldLinkLineIndexMap;
  }

  /**
   * Nothing is drawn: GStructure.add puts the original point on its line and never puts this
   * record in the elements.
   */
  @Override
  public void paint(Graphics2D g, boolean selected) {
  }
}
