/*
 * Holds a reaction link's line state from before and after an auto layout as a plain record with
 * no logic. Every field except the link is public and can be written directly, and each getter
 * returns that same field, so a caller may fill the record either way.
 */
package jp.garsaza.sbml.autoLayout.y.event;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A reaction link's line before (old) and after (new) an auto layout. The crease points are
 * GCreasePointForUndo, the old ones in reverse order; the position infos hold the start (0) and
 * end (1) of the link.
 */
public class ReactionLinkForUndo {

  /**
   * The link these values describe. It is set only by the constructor and has no setter.
   */
  private Object reactionLink;

  public Point2D newMidCreasePoint, oldMidCreasePoint, newHeadPoint, oldHeadPoint;

  /**
   * These ints start at 0 until assigned, so a stored 0 looks the same as a value never set.
   */
  public int newConnectPolicy, oldConnectPolicy, newProcessnodeIndex, oldProcessnodeIndex, newLineType, oldLineType;

  /**
   * Each list starts empty. A getter returns this same list object, so adding to what it returns
   * changes this record.
   */
  public List newCreasePoint = new ArrayList(), oldCreasePoint = new ArrayList(), newPositionInfo = new ArrayList(),
      oldPositionInfo = new ArrayList();

  /**
   * Typed as Collection, not List, so callers can't rely on indexed access.
   */
  public Collection newLineSourcePositionInfo = new ArrayList(), oldLineSourcePositionInfo = new ArrayList(),
      newLineTargetPositionInfo = new ArrayList(), oldLineTargetPositionInfo = new ArrayList();

  public ReactionLinkForUndo(Object reactionLink) {
    this.reactionLink = reactionLink;
  }

  public Object getReactionLink() {
    return reactionLink;
  }

  /**
   * Returns newMidCreasePoint, the new-side counterpart of getOldMidCreasePoint.
   */
  public Point2D getNewMidCraesePoint() {
    return newMidCreasePoint;
  }

  public Point2D getOldMidCreasePoint() {
    return oldMidCreasePoint;
  }

  public int getNewConnectPolicy() {
    return newConnectPolicy;
  }

  public int getOldConnectPolicy() {
    return oldConnectPolicy;
  }

  public List getNewCreasePoint() {
    return newCreasePoint;
  }

  public List getOldCreasePoint() {
    return oldCreasePoint;
  }

  public List getNewPositionInfo() {
    return newPositionInfo;
  }

  public List getOldPositionInfo() {
    return oldPositionInfo;
  }

  public int getNewProcessnodeIndex() {
    return newProcessnodeIndex;
  }

  public int getOldProcessnodeIndex() {
    return oldProcessnodeIndex;
  }

  public Point2D getNewHeadPoint() {
    return newHeadPoint;
  }

  public Point2D getOldHeadPoint() {
    return oldHeadPoint;
  }

  public Collection getNewLineSourcePositionInfo() {
    return newLineSourcePositionInfo;
  }

  public Collection getOldLineSourcePositionInfo() {
    return oldLineSourcePositionInfo;
  }

  public Collection getNewLineTargetPositionInfo() {
    return newLineTargetPositionInfo;
  }

  public Collection getOldLineTargetPositionInfo() {
    return oldLineTargetPositionInfo;
  }

  public int getNewLineType() {
    return newLineType;
  }

  public int getOldLineType() {
    return oldLineType;
  }
}
