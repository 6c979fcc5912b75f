package jp.fric.graphics.draw;

/** Where a link meets its target: the index of the anchor position. */
public class GLinkPositionInfo {

  /**
   * No range is checked here; any index is kept.
   */
  int position;

  public GLinkPositionInfo(int position) {
    this.position = position;
  }

  public void setPosition(int position) {
    this.position = position;
  }
}
