package jp.garsaza.celldesigner;

import jp.garsaza.celldesigner.sbmlExtension.SameIDAutoTag;

/**
 * The shape of a species alias: its species property (class), whether it is hypothetical, its
 * auto tag and the angle of its structural state.
 */
public class MonoSpeciesShape {

  /**
   * Package-private so SBModel can swap it in place; several shapes may share one property object.
   */
  MonoSpeciesProperty property = new MonoSpeciesProperty("SIMPLE_MOLECULE");

  boolean hypothetical;

  private SameIDAutoTag sameIDAutoTag = new SameIDAutoTag();

  double structuralStateAngle;

  public MonoSpeciesProperty getProperty() {
    return property;
  }

  public SameIDAutoTag getSameIDAutoTag() {
    return sameIDAutoTag;
  }

  /**
   * Stored as given, with no range check.
   */
  public void setStructuralStateAngle(double angle) {
    structuralStateAngle = angle;
  }
}
