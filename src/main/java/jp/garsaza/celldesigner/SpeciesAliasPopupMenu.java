package jp.garsaza.celldesigner;

import javax.swing.JPopupMenu;

/**
 * The context menu of a SpeciesAlias, shown on a right click in a model window; plugins add to it.
 */
public class SpeciesAliasPopupMenu extends JPopupMenu {

  private static SpeciesAliasPopupMenu instance;

  /**
   * One menu is shared by every model window and created on first request; synchronized so
   * concurrent first calls create only one.
   */
  public static synchronized SpeciesAliasPopupMenu getInstance() {
    if (instance == null)
      instance = new SpeciesAliasPopupMenu();
    return instance;
  }
}
