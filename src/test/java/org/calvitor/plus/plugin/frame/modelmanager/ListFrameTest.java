package org.calvitor.plus.plugin.frame.modelmanager;

import static org.calvitor.plus.plugin.ClientFixture.onEdt;
import static org.calvitor.plus.plugin.ClientFixture.seen;
import static org.calvitor.plus.plugin.ClientFixture.waitFor;
import static org.junit.Assert.assertFalse;

import org.calvitor.plus.plugin.ClientFixture;
import org.calvitor.plus.plugin.PlusRegAction;
import org.calvitor.plus.plugin.PlusRegPlugin;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Models manager: the user's models listed, and the selected one deleted. */
public class ListFrameTest {
	static PlusRegPlugin plugin;

	@BeforeClass
	public static void start() throws Exception {
		plugin = ClientFixture.start(true);
	}

	@AfterClass
	public static void stop() throws Exception {
		ClientFixture.stop();
	}

	/** Opens the manager, waits for the list and selects the row of the model; false if absent. */
	private ListFrame selectModel(String modelid) throws Exception {
		ClientFixture.open(plugin, PlusRegAction.EnumMenus.MODELMANAGER);
		ListFrame frame = plugin.getListframe();
		waitFor(() -> frame.tblModel.isEnabled() && rowOf(frame, modelid) >= 0);
		onEdt(() -> frame.tblModel.setRowSelectionInterval(rowOf(frame, modelid), rowOf(frame, modelid)));
		return frame;
	}

	private static int rowOf(ListFrame frame, String modelid) {
		return ClientFixture.rowOf(frame.tblModel, 0, modelid);
	}

	@Test
	public void deletesTheSelectedModel() throws Exception {
		ListFrame frame = selectModel("460");
		seen.clear();
		onEdt(() -> frame.btnDelModel.doClick());
		waitFor(() -> seen.contains("Delete successfully."));
		waitFor(() -> frame.tblModel.isEnabled() && frame.tblModel.getRowCount() > 0 && rowOf(frame, "460") < 0);
	}

	@Test
	public void aFailedDeleteIsNotReportedAsDone() throws Exception {
		ListFrame frame = selectModel("41");
		// the model goes away on the server while the list still shows it
		plugin.getWebtalker().deleteModelByID("41");
		seen.clear();
		onEdt(() -> frame.btnDelModel.doClick());
		waitFor(() -> seen.size() >= 2 && frame.tblModel.isEnabled());
		assertFalse(seen.toString(), seen.contains("Delete successfully."));
	}
}
