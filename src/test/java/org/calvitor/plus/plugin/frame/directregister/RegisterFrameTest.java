/*
 * Checks two paths of the register form against a Garuda core that the test itself runs on the
 * loopback interface. The first test sends a file to the client, picks model 41 as the previous
 * version and the channel "Z lab" from their dialogs, and registers. It then reads the newest
 * model back from the server to check its creator, previous id and channels. The second test
 * checks that the core can bring a hidden form to the front and that the form shows an error the
 * core sends. Both tests share the one connection made in start.
 */
package org.calvitor.plus.plugin.frame.directregister;

import static org.calvitor.plus.plugin.ClientFixture.click;
import static org.calvitor.plus.plugin.ClientFixture.onEdt;
import static org.calvitor.plus.plugin.ClientFixture.rowOf;
import static org.calvitor.plus.plugin.ClientFixture.seen;
import static org.calvitor.plus.plugin.ClientFixture.showing;
import static org.calvitor.plus.plugin.ClientFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;

import jp.garsaza.garuda.core.GarudaCore;

import org.calvitor.plus.httptalker.ResultStatus;
import org.calvitor.plus.plugin.ClientFixture;
import org.calvitor.plus.plugin.PlusRegAction;
import org.calvitor.plus.plugin.PlusRegPlugin;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Register form: a file sent by Garuda to the logged-in client is checked and registered as a new
 * version of a model chosen from the list, with a channel chosen from the list.
 */
public class RegisterFrameTest {
	/** Left open: the end of the connection ends the gadget's JVM (connectionTerminated). */
	static GarudaCore core;
	static PlusRegPlugin plugin;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the system choose a free port, which getPort then reports.
		core = new GarudaCore(0);
		// The property is set only while the plugin starts, so only the plugin's backend reads
		// this port. It is cleared right after, so the setting does not reach later code.
		System.setProperty("garuda.core.port", String.valueOf(core.getPort()));
		plugin = ClientFixture.start(true);
		System.clearProperty("garuda.core.port");
		// The server socket is already listening, so the plugin's connection made during start
		// waits in the backlog. accept takes it here, after start has returned.
		core.accept();
	}

	@AfterClass
	public static void stop() throws Exception {
		ClientFixture.stop();
	}

	/**
	 * Compares ids as integers rather than as strings. Of "41" and "460" it picks 460, and an id
	 * of "9" would still lose to "41". Gives null when the list is empty.
	 */
	private static Map newestModel() {
		Map newest = null;
		for (Map model : plugin.getWebtalker().getMyModelListAsMap(new ResultStatus(plugin.getWebtalker()))) {
			newest = newest == null || Integer.parseInt((String) model.get("modelid")) > Integer
					.parseInt((String) newest.get("modelid")) ? model : newest;
		}
		return newest;
	}

	@Test
	public void registersTheGarudaFileAsANewVersionWithAChannelFromTheList() throws Exception {
		ClientFixture.open(plugin, PlusRegAction.EnumMenus.REGISTER);
		RegisterFrame frame = plugin.getDirectFrame();
		// the channels are loaded once before the form is re-inited by Garuda
		waitFor(() -> frame.lblStatus.getText().isEmpty());
		// The core sends this line to the backend, which fires loadFile on the event thread with
		// the absolute path as its value.
		core.send("loadFile " + new File("src/test/resources/add_reac_prod.xml").getAbsolutePath());
		waitFor(() -> "add_reac_prod".equals(frame.txtModelTitle.getText()) && frame.lblStatus.getText().isEmpty());
		assertFalse("copyright is locked in Garuda mode", frame.txtCopyright.isEnabled());

		// Reset in the finally below, so the other tests run with the default of true.
		ClientFixture.closeOthers = false;
		try {
			// the origin model, double-clicked in the model list sorted by id, descending
			onEdt(() -> frame.rdbtnNextVersionOf.doClick());
			// The click is posted without waiting for it to return, and the dialog is then polled
			// for with waitFor.
			SwingUtilities.invokeLater(() -> frame.btnSelectModel.doClick());
			waitFor(() -> showing(ModelListDialog.class) != null);
			ModelListDialog models = showing(ModelListDialog.class);
			onEdt(() -> {
				models.tblModel.getRowSorter().setSortKeys(List.of(new RowSorter.SortKey(0, SortOrder.DESCENDING)));
				click(models.tblModel, rowOf(models.tblModel, 0, "41"), 1, 2);
			});
			waitFor(() -> "41".equals(frame.lblPrevID.getText()));

			SwingUtilities.invokeLater(() -> frame.btnAddChannel.doClick());
			waitFor(() -> showing(ChannelListDialog.class) != null);
			ChannelListDialog channels = showing(ChannelListDialog.class);
			onEdt(() -> click(channels.tblChannel, rowOf(channels.tblChannel, 0, "Z lab"), 0, 2));
			waitFor(() -> showing(ChannelListDialog.class) == null);
			// a look-and-feel update of the channel list takes its renderer pane, not a channel
			int[] sizes = new int[2];
			onEdt(() -> {
				sizes[0] = frame.listChannel.getListSize();
				SwingUtilities.updateComponentTreeUI(frame.listChannel);
				sizes[1] = frame.listChannel.getListSize();
			});
			assertEquals(sizes[0], sizes[1]);
		} finally {
			ClientFixture.closeOthers = true;
		}

		onEdt(() -> frame.txtCreator.setText("frames test"));
		waitFor(() -> frame.btnRegist.isEnabled());
		// Answers the question in the success message with No, so no page is opened. The finally
		// block puts back Yes, the default the other tests expect.
		ClientFixture.answer = JOptionPane.NO_OPTION;
		try {
			onEdt(() -> frame.btnRegist.doClick());
			waitFor(() -> seen.contains("Update successfully.\nDo you want to open calviTor+ page?"));
		} finally {
			ClientFixture.answer = JOptionPane.YES_OPTION;
		}
		// The registration just made has the largest id, so newestModel finds it.
		Map model = newestModel();
		assertEquals("frames test", model.get("creator"));
		assertEquals("41", model.get("previd"));
		String ids = "";
		for (Map channel : plugin.getWebtalker().getModelChannelsAsMap((String) model.get("modelid"),
				new ResultStatus(plugin.getWebtalker()))) {
			ids += channel.get("id") + " ";
		}
		// Expects the id of "Z lab" in the test data to be 2.
		assertTrue(ids, ids.contains("2 "));
	}

	@Test
	public void garudaBringsTheFormToFrontAndShowsItsErrors() throws Exception {
		ClientFixture.open(plugin, PlusRegAction.EnumMenus.REGISTER);
		RegisterFrame frame = plugin.getDirectFrame();
		// Hiding the form first makes the isShowing wait below prove that bringGadgetToFront
		// showed it again.
		onEdt(() -> frame.setVisible(false));
		core.send("bringGadgetToFront");
		waitFor(() -> frame.isShowing());
		core.send("error boom");
		waitFor(() -> seen.contains("Garuda Error recieved :\n boom"));
	}
}
