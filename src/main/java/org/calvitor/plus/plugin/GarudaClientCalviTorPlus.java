/*
 * Connects the standalone application to the Garuda platform as a gadget and turns the backend's
 * property events into changes on the shared plugin. The one-argument constructor builds the
 * backend, registers this object as its listener and initializes it. propertyChange then picks a
 * branch by the full event name. Those branches mark the plugin as run under Garuda, store a file
 * path sent by Garuda, bring the register frame forward, show errors, or shut the application
 * down.
 */
package org.calvitor.plus.plugin;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JOptionPane;

import jp.garsaza.garuda.client.backend.BackendAlreadyInitializedException;
import jp.garsaza.garuda.client.backend.GarudaClientBackend;
import jp.garsaza.garuda.client.backend.listeners.GarudaBackendPropertyChangeEvent;
import jp.garsaza.garuda.platform.commons.net.GarudaConnectionNotInitializedException;

public class GarudaClientCalviTorPlus implements PropertyChangeListener{

  /** This is ID for getting UUID from Garuda. */
  public static final String GADGET_ID = "1732db59-ffb0-464f-8304-244b89cbec72";
  /** This is Gadget name on Garuda platform. */
  public static final String GADGET_NAME = "calviTor+ client";

  /**
   * Windows command line that starts the register jar with javaw through cmd's start.
   */
  public static final String LAUNCH_COMMAND = "cmd /c start javaw.exe -jar \"CalviTorPlusRegister.jar\"";


  private GarudaClientBackend backend;


  /**
   * Plugin whose package-level fields isRunAsGaruda, argPath and initialFile this listener writes
   * when Garuda events arrive.
   */
  private PlusRegPlugin plugin = null;

  public GarudaClientCalviTorPlus (){
	  super();
  }

  public GarudaClientCalviTorPlus(PlusRegPlugin plusRegPlugin) {
	plugin = plusRegPlugin;
    // Both backend exceptions are caught, so construction still completes; isRunAsGaruda then
    // stays false until an event sets it.
    try {
      // Constructing backend with UUID for Garuda Connection
      backend = new GarudaClientBackend(GADGET_ID, GADGET_NAME);
      // The listener is added before initialize, so events raised during initialization can
      // already reach propertyChange.
      backend.addGarudaChangeListener(this);
      backend.initialize();

    } catch (GarudaConnectionNotInitializedException e) {
      // Thrown when Garuda Connection has not been initalized
      //after opening socket to Garuda and listening for messages.
    } catch (BackendAlreadyInitializedException e) {
      // Thrown when backend has already been initialized.
      e.printStackTrace();
    }
  }

  /*
   * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
   */
  @Override
  public void propertyChange(PropertyChangeEvent evt) {

    // Event names that match none of the branches below are ignored.
    String propertyName = evt.getPropertyName();

    if ("jp.garsaza.garuda.client.backend.gadgetConnectionEstablished".equals(
        propertyName)) {

      plugin.isRunAsGaruda = true;

    } else if ("jp.garsaza.garuda.client.backend.connectionNotInitialized".equals(
        propertyName)) {
      // nothing to do

    } else if ("jp.garsaza.garuda.client.backend.connectionTerminated".equals(
        propertyName)) {

        // The backend is stopped first, then System.exit ends the whole JVM, closing any open
        // frames with it.
        backend.stopBackend();
        System.exit(0);

    } else if ("jp.garsaza.garuda.client.backend.loadFile".equals(propertyName)) {

      plugin.isRunAsGaruda = true;

      // The cast assumes loadFile arrives as a GarudaBackendPropertyChangeEvent, whose second
      // property carries the file path.
      GarudaBackendPropertyChangeEvent garudaEvt = (GarudaBackendPropertyChangeEvent) evt;
      String filePath = (String) garudaEvt.getSecondProperty();
      File file = null;

        // new File(null) throws NullPointerException, so a missing path ends up as argPath "" and
        // initialFile null.
        try {
          file = new File(filePath);
        } catch (Exception e) {
          filePath = "";
          file = null;
        }

      // Stored before the login check, so the path is kept on the plugin even when no frame is
      // shown.
      plugin.argPath = filePath;
      plugin.initialFile = file;

      // register current
      if(plugin.getWebtalker().isLogined()) {
        // Only a logged-in session shows the register frame and re-runs its init; otherwise the
        // event just records the file.
        plugin.getDirectFrame().setVisible(true);
        plugin.getDirectFrame().bgclass.init();
      }

    } else if ("jp.garsaza.garuda.client.backend.bringGadgetToFront".equals(propertyName)) {

      plugin.isRunAsGaruda = true;

        if(plugin.getWebtalker().isLogined()) {
          // Clears any file left by an earlier loadFile, so the init below starts with no file.
          plugin.argPath = "";
          plugin.initialFile = null;

          plugin.getDirectFrame().setVisible(true);
          plugin.getDirectFrame().bgclass.init();

          // Turning always-on-top on and then off raises the frame above other windows without
          // leaving it pinned there.
          plugin.getDirectFrame().setAlwaysOnTop(true);
          plugin.getDirectFrame().setAlwaysOnTop(false);
        }

    } else if ("jp.garsaza.garuda.client.backend.gotErrors".equals(propertyName)) {

      GarudaBackendPropertyChangeEvent garudaEvt = (GarudaBackendPropertyChangeEvent) evt;

      // The first property holds the error text, shown in a modal dialog with no parent window.
      String message = (String) garudaEvt.getFirstProperty();
      JOptionPane.showMessageDialog(null,
          "Garuda Error recieved :\n " + message);

    }

  }

}
