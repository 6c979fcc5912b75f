package org.calvitor.plus.plugin.frame.directregister;

import static org.calvitor.plus.plugin.ClientFixture.onEdt;
import static org.calvitor.plus.plugin.ClientFixture.seen;
import static org.calvitor.plus.plugin.ClientFixture.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Map;

import javax.swing.JOptionPane;

import jp.garsaza.garuda.core.GarudaCore;

import org.calvitor.plus.httptalker.ResultStatus;
import org.calvitor.plus.plugin.ClientFixture;
import org.calvitor.plus.plugin.PlusRegAction;
import org.calvitor.plus.plugin.PlusRegPlugin;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Register form: a file sent by Garuda to the logged-in client is checked and registered. */
public class RegisterFrameTest {
	/** Left open: the end of the connection ends the gadget's JVM (connectionTerminated). */
	static GarudaCore core;
	static PlusRegPlugin plugin;

	@BeforeClass
	public static void start() throws Exception {
		core = new GarudaCore(0);
		System.setProperty("garuda.core.port", String.valueOf(core.getPort()));
		plugin = ClientFixture.start(true);
		System.clearProperty("garuda.core.port");
		core.accept();
	}

	@AfterClass
	public static void stop() throws Exception {
		ClientFixture.stop();
	}

	@Test
	public void registersTheFileLoadedFromGaruda() throws Exception {
		ClientFixture.open(plugin, PlusRegAction.EnumMenus.REGISTER);
		RegisterFrame frame = plugin.getDirectFrame();
		core.send("loadFile " + new File("src/test/resources/add_reac_prod.xml").getAbsolutePath());
		waitFor(() -> "add_reac_prod".equals(frame.txtModelTitle.getText()) && frame.lblStatus.getText().isEmpty());
		assertFalse("copyright is locked in Garuda mode", frame.txtCopyright.isEnabled());

		onEdt(() -> frame.txtCreator.setText("frames test"));
		waitFor(() -> frame.btnRegist.isEnabled());
		ClientFixture.answer = JOptionPane.NO_OPTION;
		try {
			onEdt(() -> frame.btnRegist.doClick());
			waitFor(() -> seen.contains("Update successfully.\nDo you want to open calviTor+ page?"));
		} finally {
			ClientFixture.answer = JOptionPane.YES_OPTION;
		}
		boolean registered = false;
		for (Map model : plugin.getWebtalker().getMyModelListAsMap(new ResultStatus(plugin.getWebtalker()))) {
			registered |= "add_reac_prod".equals(model.get("modeltitle")) && "frames test".equals(model.get("creator"));
		}
		assertTrue(registered);
	}
}
