package jp.garsaza.celldesigner.plugin;

import javax.swing.JMenuItem;

/**
 * An item of a plugin's menu that runs its action.
 */
public class PluginMenuItem {

  private JMenuItem item;

  public PluginMenuItem(String name, PluginAction action) {
    item = new JMenuItem(name);
    item.addActionListener(action);
  }

  /**
   * A disabled item fires no action events.
   */
  public void setEnable(boolean enable) {
    item.setEnabled(enable);
  }

  JMenuItem getJMenuItem() {
    return item;
  }
}
