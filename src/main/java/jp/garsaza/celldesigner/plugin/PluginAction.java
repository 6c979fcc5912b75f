package jp.garsaza.celldesigner.plugin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The action of a plugin's menu item.
 */
public abstract class PluginAction implements ActionListener {

  public abstract void myActionPerformed(ActionEvent e);

  @Override
  public void actionPerformed(ActionEvent e) {
    // Every menu event goes to the subclass's myActionPerformed unchanged.
    myActionPerformed(e);
  }
}
