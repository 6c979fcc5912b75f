package jp.garsaza.celldesigner.plugin;

import javax.swing.JMenu;

/**
 * A plugin's menu, added to the Plugin menu or to a context menu.
 */
public class PluginMenu {

  private JMenu menu;

  public PluginMenu(String name) {
    menu = new JMenu(name);
  }

  /**
   * A Swing component has one parent, so adding the same item to a second menu moves it.
   */
  public void add(PluginMenuItem item) {
    menu.add(item.getJMenuItem());
  }

  public JMenu getJMenu() {
    return menu;
  }
}
