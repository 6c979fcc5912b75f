package jp.garsaza.celldesigner.plugin;

import jp.garsaza.celldesigner.SpeciesAlias;

import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Species;

/**
 * What the modelling tool calls on a plugin, and what a plugin calls to change the current model.
 * The PluginSBase handlers are the plugin's own; the SBase ones convert and hand on to them.
 */
public interface CellDesignerPlug {

  /**
   * These handlers take the plugin's own copies (PluginSBase).
   */
  void SBaseAdded(PluginSBase sbase);

  void SBaseChanged(PluginSBase sbase);

  void SBaseDeleted(PluginSBase sbase);

  /** Called once the plugin is created, after the main window's menus exist. */
  void addPluginMenu();

  void modelOpened(PluginSBase sbase);

  void modelSelectChanged(PluginSBase sbase);

  void modelClosed(PluginSBase sbase);

  /**
   * These take libSBML objects. The alias forms also pass the species the alias draws.
   */
  void SBaseAdded(SBase sbase);

  void SBaseAdded(SpeciesAlias sbase, Species parent);

  void SBaseChanged(SBase sbase);

  void SBaseChanged(SpeciesAlias sbase, Species parent);

  void SBaseDeleted(SBase sbase);

  void SBaseDeleted(SpeciesAlias sbase, Species parent);

  void modelOpened(SBase sbase);

  void modelSelectChanged(SBase sbase);

  void modelClosed(SBase sbase);

  /**
   * These are the calls a plugin makes to change the current model.
   */
  boolean notifySBaseAdded(PluginSBase sbase);

  boolean notifySBaseChanged(PluginSBase sbase);

  boolean notifySBaseDeleted(PluginSBase sbase);

  boolean SBaseSelected();

  boolean isStarted();
}
