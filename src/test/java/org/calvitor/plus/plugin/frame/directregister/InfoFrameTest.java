package org.calvitor.plus.plugin.frame.directregister;

import static org.calvitor.plus.plugin.ClientFixture.click;
import static org.calvitor.plus.plugin.ClientFixture.onEdt;
import static org.calvitor.plus.plugin.ClientFixture.rowOf;
import static org.calvitor.plus.plugin.ClientFixture.seen;
import static org.calvitor.plus.plugin.ClientFixture.showing;
import static org.calvitor.plus.plugin.ClientFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;

import org.calvitor.plus.httptalker.ResultStatus;
import org.calvitor.plus.httptalker.model.ModelDto;
import org.calvitor.plus.plugin.ClientFixture;
import org.calvitor.plus.plugin.PlusRegAction;
import org.calvitor.plus.plugin.PlusRegPlugin;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Model info from the models manager: edit and update a model, and share it with a user. */
public class InfoFrameTest {
	static PlusRegPlugin plugin;

	@BeforeClass
	public static void start() throws Exception {
		plugin = ClientFixture.start(true);
		// Dialogs without an option pane, such as the share dialog, must stay open for the test to
		// drive.
		ClientFixture.closeOthers = false;
		ClientFixture.open(plugin, PlusRegAction.EnumMenus.MODELMANAGER);
	}

	@AfterClass
	public static void stop() throws Exception {
		// Restored so test classes run later get the default.
		ClientFixture.closeOthers = true;
		ClientFixture.stop();
	}

	/** Opens the model's info as a double-click in the models manager does. */
	private InfoFrame openInfo(String modelid) throws Exception {
		ModelDto model = null;
		// Finds the model by id; if it is absent, init gets null.
		for (ModelDto dto : plugin.getWebtalker().getMyModelList(new ResultStatus(plugin.getWebtalker()))) {
			model = modelid.equals(dto.getModelId()) ? dto : model;
		}
		ModelDto target = model;
		// Queued, not waited on: if the frame is modal, setVisible would not return until it
		// closes.
		SwingUtilities.invokeLater(() -> {
			InfoFrame info = new InfoFrame(plugin.getListframe(), plugin);
			info.bgclass.init(target);
			info.setVisible(true);
		});
		waitFor(() -> showing(InfoFrame.class) != null);
		return showing(InfoFrame.class);
	}

	private Map modelRow(String modelid) {
		for (Map row : plugin.getWebtalker().getMyModelListAsMap(new ResultStatus(plugin.getWebtalker()))) {
			if (modelid.equals(row.get("modelid"))) {
				return row;
			}
		}
		return null;
	}

	@Test
	public void updatesTheModelAndSharesItWithTheUserClicked() throws Exception {
		InfoFrame info = openInfo("41");
		// Queued for the same reason; the share dialog is then driven from the test thread.
		SwingUtilities.invokeLater(() -> info.btnShare.doClick());
		waitFor(() -> showing(ShareUserFrame.class) != null && showing(ShareUserFrame.class).btnOk.isEnabled());
		ShareUserFrame share = showing(ShareUserFrame.class);
		onEdt(() -> {
			// a share row without a name whose user is not in the all-users list (e.g. removed) draws blank
			assertNull(share.bgclass.drawShareUserData(0, 0, Map.of("userid", "99"), "Name", "username"));
			// sorted by name, descending: the view order differs from the list order
			share.tblAllUser.getRowSorter().setSortKeys(List.of(new RowSorter.SortKey(1, SortOrder.DESCENDING)));
			// rowOf gives a view row and click takes a view row, so "bob" is hit even though
			// sorting moved it.
			click(share.tblAllUser, rowOf(share.tblAllUser, 1, "bob"), 0, 1);
			share.btnOk.doClick();
			info.txtModelTitle.setText("glycolysis, shared");
			info.btnUpdate.doClick();
		});
		// Success shows the dialog and closes the info frame.
		waitFor(() -> seen.contains("Update successfully.") && !info.isShowing());

		assertEquals("glycolysis, shared", modelRow("41").get("modeltitle"));
		String users = "";
		for (Map row : plugin.getWebtalker().getModelUsersAsMap("41")) {
			users += row.get("username") + " ";
		}
		// Each user name is followed by a space: z first, then bob.
		assertEquals("z bob ", users);
	}

	@Test
	public void aFailedUpdateIsNotReportedAsDone() throws Exception {
		InfoFrame info = openInfo("460");
		// the model goes away on the server while its info is open
		plugin.getWebtalker().deleteModelByID("460");
		// Cleared so only dialogs raised by this update are checked.
		seen.clear();
		onEdt(() -> info.btnUpdate.doClick());
		// Waits for some dialog and for the close button to be enabled again after the update
		// ends.
		waitFor(() -> !seen.isEmpty() && info.btnClose.isEnabled());
		assertFalse(seen.toString(), seen.contains("Update successfully."));
		// the frame stays open with the edits, so the user can mend them or close it
		assertTrue(info.isShowing());
		onEdt(() -> info.btnClose.doClick());
	}
}
