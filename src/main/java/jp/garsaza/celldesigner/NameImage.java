package jp.garsaza.celldesigner;

import java.awt.geom.Point2D;

/**
 * The name of a compartment and where it is drawn. An undo or redo stages a backup position and
 * sets the flag; the next update moves the name there.
 */
public class NameImage {

  private String string;

  /**
   * Moved in place by setFramePosition, so whoever holds this point sees the new position.
   */
  Point2D.Double framePosition = new Point2D.Double();

  private Point2D.Double backupPosition;

  private boolean undoRedo;

  public NameImage(String string) {
    this.string = string;
  }

  public String getString() {
    return string;
  }

  public void setFramePosition(double x, double y) {
    framePosition.setLocation(x, y);
  }

  /**
   * The point is kept, not copied, so changes made to it after staging still take effect at the
   * next flagged update.
   */
  public void setBackupPosition(Point2D.Double p) {
    backupPosition = p;
  }

  public void setUndoRedoFlg(boolean flag) {
    undoRedo = flag;
  }

  /**
   * Moves the name only when a backup is staged and the flag is set. The flag is cleared either
   * way, so a second update leaves the name where it is.
   */
  public void update() {
    if (undoRedo && backupPosition != null)
      setFramePosition(backupPosition.x, backupPosition.y);
    undoRedo = false;
  }
}
