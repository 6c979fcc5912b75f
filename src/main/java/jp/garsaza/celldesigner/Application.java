/*
 * Starts the desktop application. A static initializer loads the required libSBML native library
 * and the optional COPASI one, then logs the COPASI version. main sets the locale, look and feel
 * and tooltip timing, then builds ApplicationControl and Application. The constructor creates the
 * MainWindow, registers an SBW module bound to it, clamps the saved geometry from Preference to
 * the screen, shows the window and starts an update check.
 */
package jp.garsaza.celldesigner;

import edu.caltech.sbw.ModuleImpl;
import edu.caltech.sbw.SBWBrokerStartException;
import edu.caltech.sbw.SBWCommunicationException;
import edu.caltech.sbw.SBWIncorrectCategorySyntaxException;
import edu.caltech.sbw.SBWModuleDefinitionException;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

import javax.swing.ToolTipManager;
import javax.swing.UIManager;

import jp.garsaza.celldesigner.util.UpdateChecker;
import jp.garsaza.sbw.SBWUtil;

import org.COPASI.CCopasiDataModel;
import org.sbml.libsbml.libsbml;

public class Application {
	private static boolean packFrame = false;
	private static MainWindow mainwindow = null;
	private static boolean sbwconnected = false;
	public static boolean isMacOSX = false;
	public static boolean hasCopasiJava = true;
	private static SBWAnalyzer _oAnalyzer = null;
	
	static{
		try {
			System.loadLibrary("sbmlj");
		} catch(UnsatisfiedLinkError e) {
			// libSBML is required: without it the process exits at once with status 1.
			System.exit(1);
		}
		System.err.println("libSBML version " + libsbml.getLibSBMLDottedVersion());

		String copasiErr =null;

		try {
			System.loadLibrary("CopasiJava");
		} catch (UnsatisfiedLinkError e) {
			// COPASI is optional: hasCopasiJava records whether it loaded, and the failure message
			// is logged below.
			hasCopasiJava = false;
			copasiErr = "[COPASI:Exception] (loadLibrary:UnsatisfiedLinkError) : " + e.getMessage();
		}catch (SecurityException e) {
			hasCopasiJava = false;
			copasiErr = "[COPASI:Exception] (loadLibrary:SecurityException) : " + e.getMessage();
		}
		if(hasCopasiJava) {
			String cVersion = "";
			String api = "";
			try { // new API, looked up by reflection; falls back to the old API
				Class<?> cversion = Class.forName("org.COPASI.CVersion");
				Method  method = cversion.getDeclaredMethod("getVERSION");
				Object obj =  method.invoke(cversion);
		
				Method  method2 = obj.getClass().getDeclaredMethod("getVersion");
				Object obj2 = method2.invoke(obj);
				api = "New API";
				cVersion = (String)obj2;
		
			}catch (SecurityException e) {
				e.printStackTrace();
			}catch (ClassNotFoundException | NoSuchMethodException e) {
				api = "Old API";
				cVersion = CCopasiDataModel.getGlobal().getVersion().getVersion();
			}catch (IllegalArgumentException e) {
				e.printStackTrace();
			}catch (IllegalAccessException e) {
				e.printStackTrace();
			}catch (InvocationTargetException e) {
				api = "Old API";
				cVersion = CCopasiDataModel.getGlobal().getVersion().getVersion();
			}
			String copasiMsg = "CopasiJava loaded: Version " + cVersion + ": " + api;
			SBEventRecorder.addLog(copasiMsg);
			System.err.println(copasiMsg);
	
		} else {
			SBEventRecorder.addLog("Native library (CopasiJava) not found. " + copasiErr);
		}
	}

	/**
	 * Main method
	 * @param argv argument
	 */
	public static void main(String[] argv) {
		// check locale
		Locale.setDefault(Locale.ENGLISH);
	
		// check for MacOSX
		if (System.getProperty("mrj.version") != null) {
			isMacOSX = true;
			System.setProperty("apple.laf.useScreenMenuBar", "true");
			System.setProperty("com.apple.mrj.application.apple.menu.about.name","CellDesigner");
		}
	
		// setLookAndFeel
		try {
			String osName = System.getProperty("os.name");
			// Any failure here, such as a missing look and feel class, keeps the default look and
			// feel.
			if (osName.equals("Linux") || osName.equals("FreeBSD")) {
				UIManager.setLookAndFeel("com.sun.java.swing.plaf.gtk.GTKLookAndFeel");
			} else if (isMacOSX) {
				UIManager.setLookAndFeel("ch.randelshofer.quaqua.QuaquaLookAndFeel");
			} else {
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			}
		}catch(Exception e) {}
	
	    // set tooltip timing
	    ToolTipManager tm = ToolTipManager.sharedInstance();
	    // Tooltips appear after 250 ms, stay up to 20 s, and show again within 750 ms when moving
	    // between components.
	    tm.setInitialDelay(250);
	    tm.setDismissDelay(20000);
	    tm.setReshowDelay(750);

	    // register to SBW broker
	    sbwconnected = true;
	
	    // start!
	    new ApplicationControl(argv);
	    new Application(argv);
  }

  private static void initSBW(String[] argv) {
	  // register module to the broker
	  _oAnalyzer = new SBWAnalyzer();
	  ModuleImpl oModuleImpl = null;
	  try {
	    	// SBW exceptions in this block are swallowed; if the ModuleImpl constructor fails,
	    	// oModuleImpl stays null and -sbwregister below exits with 1.
	    	oModuleImpl = new ModuleImpl("celldesigner", "CellDesigner", 0);
	    	oModuleImpl.addService("analysis", "CellDesigner", "Analysis", _oAnalyzer, "Loads an SBML Model");
	    	SBWUtil.setSBWModuleObject(oModuleImpl);
	    	// Uses mainwindow, so initSBW must run after the constructor has created it.
	    	_oAnalyzer.setMainWindow(mainwindow);

			oModuleImpl.enableModuleServices();
		    mainwindow.setupSBWMenu();

      } catch(SBWModuleDefinitionException e) {
      } catch(SBWIncorrectCategorySyntaxException e) {
      } catch(SBWCommunicationException e) {
      } catch(SBWBrokerStartException e) {
      }

      if (argv != null) {
	 	  for (int i = 0; i < argv.length; i++) {
	  		// With -sbwregister the program only registers the module and then exits, with 0 once
	  		// registered and with 1 if the module was not defined or registration failed.
	  		if (argv[i].equals("-sbwregister")) {
  	          int status = 1;
  	          try {
  	      	    if (oModuleImpl != null) {
  	      		  oModuleImpl.registerModule();
  	      		  status = 0;
  	      		}
  		      } catch(SBWModuleDefinitionException e) {
  		      } catch(SBWBrokerStartException e) {
  		      } catch(SBWCommunicationException e) {
  		      }
  			  System.exit(status);
  		  }
  	    }
      }
  }

  public Application(String[] argv) {
	  mainwindow = new MainWindow(argv, sbwconnected);
	  initSBW(argv);

    if (packFrame) {
      mainwindow.pack();
    } else {
      mainwindow.validate();
    }

    // set mainwindow size and location
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = mainwindow.getSize();

    // Saved geometry may overhang each screen edge by up to maxdiff pixels; the -5 default lies
    // just outside that range, so with no saved position the window is centered.
    int maxdiff = 4;
    int winposx = -5;
    int winposy = -5;
    if (Preference.windowPosition != null) {
        winposx = Preference.windowPosition.x;
        winposy = Preference.windowPosition.y;
    }
    int winwidth = frameSize.width;
    int winheight = frameSize.height;
    if (Preference.windowSize != null) {
        winwidth = Preference.windowSize.width;
        winheight = Preference.windowSize.height;
    }
    // Caps the size at the screen plus 8 pixels, e.g. 1928x1088 on a 1920x1080 screen.
    winwidth = (winwidth > screenSize.width + (maxdiff * 2))? screenSize.width + (maxdiff * 2):winwidth;
    winheight = (winheight > screenSize.height + (maxdiff * 2))? screenSize.height + (maxdiff * 2):winheight;
    // A position outside the allowed range is replaced by centering on that axis: x=1500 with
    // width 1000 on a 1920-wide screen gives 2500 > 1924, so x becomes (1920-1000)/2 = 460.
    if (winposx < (0 - maxdiff) || winposx + winwidth > screenSize.width + maxdiff){
        winposx = (screenSize.width - winwidth) / 2;
    }
    if (winposy < (0 - maxdiff) || winposy + winheight > screenSize.height + maxdiff){
        winposy = (screenSize.height - winheight) / 2;
    }
    mainwindow.setSize(winwidth, winheight);
    mainwindow.setLocation(winposx, winposy);
    // Applied after size and location, so a saved maximized state is restored on top of the normal
    // bounds.
    mainwindow.setExtendedState(Preference.windowState);
    mainwindow.setDefaultSplitPanesProperties();

    mainwindow.setVisible(true);

	// check for updates
	// The update check runs only after the window is visible.
	new UpdateChecker().checkUpdateInfo(null,false);

  }

  public static void exit() {
		// Ends the JVM with status 0.
		System.exit(0);
	}

}
