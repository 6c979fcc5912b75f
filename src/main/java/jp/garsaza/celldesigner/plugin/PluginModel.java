package jp.garsaza.celldesigner.plugin;

import jp.garsaza.celldesigner.SBModel;

/**
 * A plugin's copy of a model: its compartments, species and reactions and, when converted with
 * the editor's model, the species' aliases.
 */
public class PluginModel extends PluginSBase {

  private PluginListOf listOfCompartments = new PluginListOf();

  private PluginListOf listOfSpecies = new PluginListOf();

  private PluginListOf listOfReactions = new PluginListOf();

  /**
   * Filled only when the model is converted with an editor model; otherwise it stays empty.
   */
  private PluginListOf listOfSpeciesAliases = new PluginListOf();

  private SBModel sbmodel;

  /**
   * Package-private: PluginSBaseConverter makes these, passing null when it has no editor model.
   */
  PluginModel(SBModel sbmodel) {
    this.sbmodel = sbmodel;
  }

  /** The editor's model it was converted from, or null. */
  public SBModel getSBModel() {
    return sbmodel;
  }

  public PluginListOf getListOfCompartments() {
    return listOfCompartments;
  }

  public PluginListOf getListOfSpecies() {
    return listOfSpecies;
  }

  public PluginListOf getListOfReactions() {
    return listOfReactions;
  }

  public PluginListOf getListOfSpeciesAliases() {
    return listOfSpeciesAliases;
  }

  /**
   * Returns the first match by id, or null. Ids are not checked for uniqueness, so a duplicate
   * hides the later entry.
   */
  public PluginCompartment getCompartment(String id) {
    return (PluginCompartment) listOfCompartments.find(id, false);
  }

  public PluginSpecies getSpecies(String id) {
    return (PluginSpecies) listOfSpecies.find(id, false);
  }

  public PluginReaction getReaction(String id) {
    return (PluginReaction) listOfReactions.find(id, false);
  }

  /** The alias with this name (the alias id), or null. */
  public PluginSpeciesAlias getPluginSpeciesAlias(String name) {
    return (PluginSpeciesAlias) listOfSpeciesAliases.find(name, true);
  }
}
