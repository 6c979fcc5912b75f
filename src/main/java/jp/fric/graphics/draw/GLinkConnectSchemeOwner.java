package jp.fric.graphics.draw;

import java.util.Vector;

/** A line whose segments follow a connect policy (0 free, 1 square). */
public interface GLinkConnectSchemeOwner {

  void setConnectPolicy(int policy);

  void initLinesDirection();

  /**
   * The list holds one Integer per segment, 0 horizontal and 1 vertical, as initLinesDirection
   * builds it.
   */
  void setlinesDirection(Vector directions);
}
