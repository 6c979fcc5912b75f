package jp.garsaza.celldesigner;

import java.awt.geom.Point2D;

/** A box of notes beside an alias, placed at an angle around it; the centre is relative to the alias's. */
public class InformationBox {

  private static final double DISTANCE = 60;

  double angle;

  Point2D.Double center = new Point2D.Double(DISTANCE, 0);

  public void setAngle(double angle) {
    // Setting the angle does not move the centre; setCenterPointByAngle does that.
    this.angle = angle;
  }

  public void setCenterPointByAngle(double angle) {
    // The angle is in radians: π/2 puts the centre at (0, 60), below the alias, since y grows
    // downward on screen.
    center.setLocation(DISTANCE * Math.cos(angle), DISTANCE * Math.sin(angle));
  }

  public void update() {
  }
}
