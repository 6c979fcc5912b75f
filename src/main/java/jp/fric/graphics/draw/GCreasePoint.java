package jp.fric.graphics.draw;

/** A bend of a line, or the header point of a logic gate. */
public class GCreasePoint extends GEditPoint {

  /**
   * Fixed when the point is built: true only for the header point of a logic gate.
   */
  private boolean logicGateHeaderPoint;

  public GCreasePoint(GEditable owner, boolean logicGateHeaderPoint) {
    this.owner = owner;
    this.logicGateHeaderPoint = logicGateHeaderPoint;
  }

  public boolean isLogicGateHeaderPoint() {
    return logicGateHeaderPoint;
  }
}
