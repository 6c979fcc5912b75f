package jp.garsaza.celldesigner;

import javax.swing.JPopupMenu;

/**
 * The context menu of a ReactionLink, shown on a right click in a model window; plugins add to it.
 */
public class ReactionLinkPopupMenu extends JPopupMenu {

  private static ReactionLinkPopupMenu instance;

  /**
   * One menu shared by all model windows. It is created on first use, and the synchronized call
   * keeps concurrent first calls from making two.
   */
  public static synchronized ReactionLinkPopupMenu getInstance() {
    if (instance == null)
      instance = new ReactionLinkPopupMenu();
    return instance;
  }
}
