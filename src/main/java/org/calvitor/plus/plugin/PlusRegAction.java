/*
 * Menu action that opens the frame chosen by its EnumMenus value. A menu click marks the plugin
 * started and calls loadForm, which PlusRegPlugin's main also calls directly. loadForm sets the
 * system look and feel and creates the four frames on the plugin once. It then starts the chosen
 * frame if already logged in; otherwise it hands that frame to the login frame and shows login.
 */
package org.calvitor.plus.plugin;

import java.awt.event.ActionEvent;

import javax.swing.UIManager;

import jp.garsaza.celldesigner.plugin.PluginAction;

import org.calvitor.plus.plugin.frame.LoginFrame;
import org.calvitor.plus.plugin.frame.channelmanager.ChannelFrame;
import org.calvitor.plus.plugin.frame.directregister.RegisterFrame;
import org.calvitor.plus.plugin.frame.modelmanager.ListFrame;
import org.calvitor.plus.plugin.tools.Splash;

/**
 * Action for menu item.
 */
public class PlusRegAction extends PluginAction {
  /**
   * enum's for action for control menu
   */
  public static enum EnumMenus {REGISTER, MODELMANAGER, CHANNELMANAGER}

  /**
   * Fixed at construction. A null value matches no branch, so loadForm then shows only the login
   * frame or does nothing.
   */
  EnumMenus myMenu = null;

  private PlusRegPlugin plugin;

  /**
   * Constructor of class PlusRegAction
   * @param _plugin PlusRegPlugin
   * @param menu EnumMenus
   */
  public PlusRegAction(PlusRegPlugin _plugin, EnumMenus menu) {
    plugin = _plugin;
    myMenu = menu;
  }

  /**
   * action performance
   * @param e ActionEvent
   */
  @Override
  public void myActionPerformed(ActionEvent e) {
    // Only the menu path marks the plugin started; a direct loadForm call skips this.
    plugin.setStarted(true);

    loadForm();
  }


  public void loadForm() {

    // A look-and-feel failure is printed and ignored, and the frames are still built.
    try {
      // Set System L&F
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Each frame is built once and reused on later calls. All four are created whatever the menu,
    // so the login frame can point at any of them.
    if(plugin.directFrame == null) {
      plugin.directFrame = new RegisterFrame(plugin);
    }
    if(plugin.listframe == null) {
      plugin.listframe = new ListFrame(plugin);
    }
    if(plugin.chframe == null) {
      plugin.chframe = new ChannelFrame(plugin);
    }
    if(plugin.loginFrame == null) {
      plugin.loginFrame = new LoginFrame(plugin);
    }

    if(plugin.getWebtalker().isLogined()) {

      if(myMenu == EnumMenus.REGISTER) {
        plugin.directFrame.bgclass.init();
      } else
      if(myMenu == EnumMenus.MODELMANAGER) {
        plugin.listframe.bgclass.init();
      } else
      if(myMenu == EnumMenus.CHANNELMANAGER) {
        plugin.chframe.bgclass.init();
      }

    } else {
      if(myMenu == EnumMenus.REGISTER) {
        // The chosen frame's bgclass becomes the login frame's next target.
        plugin.loginFrame.getBgclass().setNextFrame(plugin.directFrame.bgclass);
      } else
      if(myMenu == EnumMenus.MODELMANAGER) {
        plugin.loginFrame.getBgclass().setNextFrame(plugin.listframe.bgclass);
      } else
      if(myMenu == EnumMenus.CHANNELMANAGER) {
        plugin.loginFrame.getBgclass().setNextFrame(plugin.chframe.bgclass);
      }

      plugin.loginFrame.setVisible(true);
      // Config is loaded after the login frame is made visible.
      plugin.loginFrame.getBgclass().loadConfig();
    }

    // The splash is hidden on both the logged-in and the login paths.
    Splash.hideSplash();
  }
}
