package jp.garsaza.celldesigner.sbmlExtension;

/** The tag that marks aliases of the same species, placed at an angle around its alias. */
public class SameIDAutoTag {

  /**
   * Starts at 0. Any value is accepted, with no range check.
   */
  private double angle;

  public double getAngle() {
    return angle;
  }

  public void setAngle(double angle) {
    this.angle = angle;
  }
}
