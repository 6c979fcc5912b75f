package jp.fric.graphics.draw;

/** An element with resize handles. */
public interface GResizable {

  void activateHandle(boolean active);
}
