package jp.garsaza.celldesigner.plugin;

import java.awt.geom.Rectangle2D;

import jp.garsaza.celldesigner.SpeciesAlias;

/**
 * A plugin's copy of a species' alias: its name (the alias id), its species and its place in the
 * drawing.
 */
public class PluginSpeciesAlias extends PluginSBase {

  private PluginSpecies species;

  private Rectangle2D bounds;

  public PluginSpeciesAlias(SpeciesAlias alias, PluginSpecies species) {
    // Id and name are both the alias name, so a lookup by either finds it.
    setId(alias.getName());
    setName(alias.getName());
    this.species = species;
    // A copy: getX and the other getters keep the values from conversion time.
    bounds = (Rectangle2D) alias.getBounds().clone();
  }

  public PluginSpecies getSpecies() {
    return species;
  }

  public double getX() {
    return bounds.getX();
  }

  public double getY() {
    return bounds.getY();
  }

  public double getWidth() {
    return bounds.getWidth();
  }

  public double getHeight() {
    return bounds.getHeight();
  }
}
