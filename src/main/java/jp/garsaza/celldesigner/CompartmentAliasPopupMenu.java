package jp.garsaza.celldesigner;

import javax.swing.JPopupMenu;

/**
 * The context menu of a CompartmentAlias, shown on a right click in a model window; plugins add to it.
 */
public class CompartmentAliasPopupMenu extends JPopupMenu {

  private static CompartmentAliasPopupMenu instance;

  /**
   * One menu serves every model window, so an item a plugin adds shows for every compartment.
   */
  public static synchronized CompartmentAliasPopupMenu getInstance() {
    if (instance == null)
      instance = new CompartmentAliasPopupMenu();
    return instance;
  }
}
