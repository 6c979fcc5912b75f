/*
 * Opens a model in the main window with the plugin loaded, finds the plugin's submenu, clicks its
 * register item and logs in. The test then checks that the register frame is filled from the
 * opened model: the title, the current path and the file name label. The test server and dialog
 * answering start before the class and stop after it, and the main window is built on the Swing
 * thread.
 */
package org.calvitor.plus.plugin.frame;

import static org.calvitor.plus.plugin.ClientFixture.onEdt;
import static org.calvitor.plus.plugin.ClientFixture.showing;
import static org.calvitor.plus.plugin.ClientFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.lang.reflect.Field;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

import jp.garsaza.celldesigner.MainWindow;

import org.calvitor.plus.plugin.ClientFixture;
import org.calvitor.plus.plugin.PlusRegPlugin;
import org.calvitor.plus.plugin.frame.directregister.RegisterFrame;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Inside the modelling tool: the plugin's menu, and a register form on the selected model. */
public class PluginModeTest {
	static MainWindow window;

	@BeforeClass
	public static void start() throws Exception {
		// The native libSBML library must be loaded before the main window reads the model file.
		System.loadLibrary("sbmlj");
		ClientFixture.startServer();
	}

	@AfterClass
	public static void stop() throws Exception {
		ClientFixture.stop();
	}

	@Test
	public void registerMenuItemTakesTheSelectedModelAfterLogin() throws Exception {
		File model = new File("src/test/resources/add_reac_prod.xml").getAbsoluteFile();
		onEdt(() -> window = new MainWindow(new String[] { model.getPath() }, true));
		JMenuBar bar = window.getJMenuBar();
		// The plugins menu is found by position, fifth from the end of the menu bar, so adding or
		// removing menus after it breaks this lookup.
		JMenu plugins = bar.getMenu(bar.getMenuCount() - 5);
		JMenu menu = null;
		for (int i = 0; i < plugins.getItemCount(); i++) {
			// The loop keeps the last item titled calviTor+, so if there were several, the last
			// one would win.
			menu = "calviTor+".equals(plugins.getItem(i).getText()) ? (JMenu) plugins.getItem(i) : menu;
		}
		assertNotNull(menu);
		assertEquals("Register model", menu.getItem(0).getText());
		assertEquals("Channels Manager", menu.getItem(1).getText());
		assertEquals("Models Manager", menu.getItem(2).getText());

		JMenu calvitor = menu;
		// The register item is clicked while logged out, so the login frame appears first, and the
		// plugin is taken from that frame afterwards.
		onEdt(() -> calvitor.getItem(0).doClick());
		LoginFrame login = showing(LoginFrame.class);
		waitFor(() -> login.btnLogin.isEnabled());
		onEdt(() -> {
			login.txtUsername.setText("z");
			login.passwordField.setText("z");
			login.btnLogin.doClick();
		});
		PlusRegPlugin plugin = login.getPlugin();
		waitFor(() -> plugin.getDirectFrame().isShowing()
				&& "add_reac_prod".equals(plugin.getDirectFrame().txtModelTitle.getText()));
		assertEquals(model.getPath(), plugin.getDirectFrame().bgclass.getCurPath());
		// The file name label is private, so it is read by reflection; renaming that field breaks
		// this test.
		Field filename = RegisterFrame.class.getDeclaredField("lblFilename");
		filename.setAccessible(true);
		assertEquals(model.getName(), ((JLabel) filename.get(plugin.getDirectFrame())).getText());
	}
}
