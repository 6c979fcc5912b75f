package org.calvitor.plus.plugin;

import java.io.File;
import java.util.Locale;

import javax.swing.JOptionPane;

import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.plugin.CellDesignerPlugin;
import jp.garsaza.celldesigner.plugin.PluginMenu;
import jp.garsaza.celldesigner.plugin.PluginMenuItem;
import jp.garsaza.celldesigner.plugin.PluginModel;
import jp.garsaza.celldesigner.plugin.PluginSBase;

import org.calvitor.plus.httptalker.CalviTorPlusTalker;
import org.calvitor.plus.httptalker.model.ModelFileDto;
import org.calvitor.plus.plugin.frame.LoginFrame;
import org.calvitor.plus.plugin.frame.channelmanager.ChannelFrame;
import org.calvitor.plus.plugin.frame.directregister.RegisterFrame;
import org.calvitor.plus.plugin.frame.modelmanager.ListFrame;
import org.calvitor.plus.plugin.tools.OsDetector;
import org.calvitor.plus.plugin.tools.Splash;

/**
 * This plugin is to register models to calviTor+ system.
 */
public class PlusRegPlugin extends CellDesignerPlugin {

	LoginFrame loginFrame;
	RegisterFrame directFrame;
	ListFrame listframe;
	ChannelFrame chframe;

	/**
	 * Set from a command-line argument or from a Garuda loadFile event; "" means no file.
	 */
	String argPath = "";
	File initialFile;

	boolean isRunAsGaruda = false;

	private boolean isRunAsPlugin = false;

	private PlusRegAction regaction = null;
	private PlusRegAction modelaction = null;
	private PlusRegAction channelaction = null;

	private PluginMenuItem channelMenu;

	private CalviTorPlusTalker webtalker = new CalviTorPlusTalker(null);

	private GarudaClientCalviTorPlus plusGarudaClient;

	/**
	 * Boxed Boolean; == true unboxes, so the debug dialogs appear only when it is set to true.
	 */
	private Boolean showdialog = false;

	/**
	 * constructor
	 */
	public PlusRegPlugin() {
		// build Menu
		PluginMenu menu = new PluginMenu("calviTor+");

		// sub menus
		regaction = new PlusRegAction(this, PlusRegAction.EnumMenus.REGISTER);
		PluginMenuItem item = new PluginMenuItem("Register model", regaction);
		menu.add(item);

		channelaction = new PlusRegAction(this, PlusRegAction.EnumMenus.CHANNELMANAGER);
		channelMenu = new PluginMenuItem("Channels Manager",
				channelaction);
		menu.add(channelMenu);

		modelaction = new PlusRegAction(this, PlusRegAction.EnumMenus.MODELMANAGER);
		PluginMenuItem mmitem = new PluginMenuItem("Models Manager", modelaction);
		menu.add(mmitem);

		// set menu; fails when not running inside CellDesigner
		try {
			this.addCellDesignerPluginMenu(menu);
			isRunAsPlugin = true;
		} catch (Exception e) {
			isRunAsPlugin = false;
		}

		if (isRunAsPlugin != true) {
			plusGarudaClient = new GarudaClientCalviTorPlus(this);
		}
	}

	/**
	 * An event that fires when a ID is added to model.
	 */
	@Override
	public void SBaseAdded(PluginSBase sbase) {
		if (showdialog == true) {
			// test code
			JOptionPane.showMessageDialog(null, "SBaseAdded");
		}
	}

	/**
	 * An event that fires when a ID is changed
	 */
	@Override
	public void SBaseChanged(PluginSBase sbase) {
		if (showdialog == true) {
			// test code
			JOptionPane.showMessageDialog(null, "SBaseChanged");
		}
	}

	/**
	 * An event that fires when a ID is deleted to model
	 */
	@Override
	public void SBaseDeleted(PluginSBase sbase) {
		if (showdialog == true) {
			// test code
			JOptionPane.showMessageDialog(null, "SBaseDeleted");
		}
	}

	/**
	 * add Menu Actions
	 */
	@Override
	public void addPluginMenu() {
		if (showdialog == true) {
			// test code
			JOptionPane.showMessageDialog(null, "addPluginMenu");
		}
	}

	/**
	 * An event which occurs when a model is closed.
	 */
	@Override
	public void modelClosed(PluginSBase sbase) {
		if (showdialog == true) {
			// test code
			JOptionPane.showMessageDialog(null, "modelClosed");
		}
	}

	/**
	 * An event which occurs when a new SBML document is opened.
	 */
	@Override
	public void modelOpened(PluginSBase sbase) {
		if (showdialog == true) {
			// test code
			JOptionPane.showMessageDialog(null, "modelOpened");
		}
	}

	/**
	 * An event which occurs when a
	 * {@link jp.garsaza.celldesigner.plugin.PluginSBase} is selected.
	 */
	@Override
	public void modelSelectChanged(PluginSBase sbase) {
		if (showdialog == true) {
			// test code
			JOptionPane.showMessageDialog(null, "modelSelectChanged");
		}

		// Refreshes the register form on every model selection.
		setSelectedCondition();
	}

	/**
	 * get RegisterFrame
	 * 
	 * @return RegisterFrame
	 */
	public RegisterFrame getDirectFrame() {
		return directFrame;
	}

	/**
	 * get ListFrame
	 * 
	 * @return ListFrame
	 */
	public ListFrame getListframe() {
		return listframe;
	}

	public ChannelFrame getChannelFrame() {
		return chframe;
	}

	/**
	 * is runned as plugin or not
	 * 
	 * @return boolean
	 */
	public boolean isRunAsPlugin() {
		return isRunAsPlugin;
	}

	/**
	 * is Garuda plugin or not
	 * 
	 * @return boolean
	 */
	public boolean isRunAsGarudaGadget() {
		return isRunAsGaruda;
	}

	/**
	 * get condition from selected model.<br>
	 * file, path and model title.
	 */
	public void setSelectedCondition() {

		// Nothing to refresh before loadForm has built the register frame.
		if (directFrame == null) {
			return;
		}
		// The state is cleared first, so a failed lookup leaves the form blank rather than stale.
		directFrame.bgclass.setCurFile(null);
		directFrame.bgclass.setCurPath(null);
		directFrame.bgclass.setFiledto(null);
		directFrame.txtModelTitle.setText("");
		directFrame.bgclass.btnEnable();

		PluginModel model = this.getSelectedModel();
		if (model != null) {
			String filename = "";
			File file = null;

			SBModelFrame frame = MainWindow
					.getTargetSBModelFrame(model);

			if (frame != null) {
				filename = frame.getFilename();
				directFrame.bgclass.setFileName(filename);

				file = frame.getPath();
				directFrame.bgclass.setCurFile(file);

				directFrame.bgclass.setCurPath(file == null ? null : file
						.getPath());

				directFrame.bgclass.setFiledto(new ModelFileDto());

				directFrame.txtModelTitle.setText(webtalker.getFileController()
						.getModelTitle(directFrame.bgclass.getCurPath(),
								directFrame.bgclass.getFiledto()));

				directFrame.bgclass.btnEnable();
			}
		} else {
			// Standalone runs have no CellDesigner model, so the warning is suppressed there
			// unless debugging.
			if (isRunAsPlugin || showdialog == true) {
				JOptionPane.showMessageDialog(null, "no selected model");
			}
		}
	}

	public PluginMenuItem getChannelMenu() {
		return channelMenu;
	}

	/**
	 * 
	 * @return String
	 */
	public String getArgPath() {
		return argPath;
	}

	public File getInitialFile() {
		return initialFile;
	}

	public void clearInitialFile() {
		initialFile = null;
	}

	/**
	 * 
	 * @return CalviTorPlusTalker
	 */
	public CalviTorPlusTalker getWebtalker() {
		return webtalker;
	}

	/**
	 * 
	 * @param args
	 *            String[]
	 */
	public static void main(String[] args) {
		Splash.initSplash("0.8", "Copyright \u00a9 2008-2014 OIST");

		// Forces English for all UI and formatting, whatever the system locale.
		Locale.setDefault(Locale.ENGLISH);

		if (OsDetector.isMacOSX()) {
			// These Mac properties take effect only if set before any Swing window is created.
			System.setProperty("apple.laf.useScreenMenuBar", "true");
			System.setProperty("com.apple.mrj.application.apple.menu.about.name", "calviTor+");
		}

		PlusRegPlugin _plugin = new PlusRegPlugin();

		// Only the first argument is used. new File does not check existence, so a missing file is
		// found only later.
		if (args.length > 0) {
			try {
				// need to load argument file
				_plugin.argPath = args[0];
				_plugin.initialFile = new File(args[0]);
			} catch (Exception e) {
				_plugin.argPath = "";
				_plugin.initialFile = null;
			}
		}

		// just fire action
		_plugin.regaction.loadForm();
	}

}
