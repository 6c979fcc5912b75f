package jp.fric.graphics.draw;

/** The handle at one end of a line. */
public class GLinkHandlePoint extends GEditPoint {

  public GLinkHandlePoint(GEditable owner) {
    this.owner = owner;
  }

  /**
   * Nothing is recomputed; the position is set through setBounds.
   */
  public void update() {
  }
}
