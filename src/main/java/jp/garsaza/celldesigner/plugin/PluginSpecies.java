package jp.garsaza.celldesigner.plugin;

/**
 * A plugin's copy of a species.
 */
public class PluginSpecies extends PluginSBase {

  /**
   * Starts null, unlike id and name, which start empty.
   */
  private String compartment;

  /** The id of its compartment; null leaves the model's value unchanged. */
  public String getCompartment() {
    return compartment;
  }

  public void setCompartment(String compartment) {
    this.compartment = compartment;
  }
}
