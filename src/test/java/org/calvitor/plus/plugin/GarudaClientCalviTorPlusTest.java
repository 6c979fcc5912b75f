package org.calvitor.plus.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import jp.garsaza.garuda.core.GarudaCore;

import org.junit.Test;

/**
 * Garuda link: the standalone client connects to the (stand-in) Garuda core and takes a file
 * from its loadFile event.
 */
public class GarudaClientCalviTorPlusTest {
	/** Left open: the end of the connection ends the gadget's JVM (connectionTerminated). */
	private static GarudaCore core;

	@Test
	public void loadFileFromGarudaBecomesTheInitialFile() throws Exception {
		// The port goes to the client through the system property, which must be set before the
		// plugin is built.
		core = new GarudaCore(0);
		try {
			System.setProperty("garuda.core.port", String.valueOf(core.getPort()));
			PlusRegPlugin plugin = new PlusRegPlugin();
			// The plugin connects while it is built, so the core's accept already sees the gadget
			// id.
			assertTrue(core.accept().contains(GarudaClientCalviTorPlus.GADGET_ID));

			File model = new File("model from garuda.xml").getAbsoluteFile();
			core.send("loadFile " + model.getPath());
			// The loadFile event is handled asynchronously, so its result is waited for.
			ClientFixture.waitFor(() -> plugin.getInitialFile() != null);
			assertEquals(model, plugin.getInitialFile());
			assertEquals(model.getPath(), plugin.getArgPath());
			assertTrue(plugin.isRunAsGarudaGadget());
		} finally {
			// Cleared so plugins built later do not connect to this core.
			System.clearProperty("garuda.core.port");
		}
	}
}
