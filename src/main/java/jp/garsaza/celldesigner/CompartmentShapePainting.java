package jp.garsaza.celldesigner;

import java.awt.Color;

/** How a compartment's frame is painted. */
public class CompartmentShapePainting {

  public Color color;

  /**
   * No range is checked; any value is kept.
   */
  public double thickness;

  public CompartmentShapePainting(Color color, double thickness) {
    this.color = color;
    this.thickness = thickness;
  }
}
