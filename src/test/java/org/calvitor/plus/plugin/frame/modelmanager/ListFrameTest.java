/*
 * Runs the models manager against a fresh server for each test, because the tests delete seeded
 * models. Each test opens the manager, waits until its table is enabled and lists the model, and
 * selects that model's row. It then clicks delete or download and checks the message the fixture
 * saw. The failed-delete test also records any component made dirty off the event thread while the
 * error is shown and the list reloads.
 */
package org.calvitor.plus.plugin.frame.modelmanager;

import static org.calvitor.plus.plugin.ClientFixture.onEdt;
import static org.calvitor.plus.plugin.ClientFixture.seen;
import static org.calvitor.plus.plugin.ClientFixture.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.calvitor.plus.plugin.ClientFixture;
import org.calvitor.plus.plugin.PlusRegAction;
import org.calvitor.plus.plugin.PlusRegPlugin;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Models manager: the user's models listed, and the selected one deleted or downloaded. */
public class ListFrameTest {
	/**
	 * Each test gets a new folder, which is removed after it, so the download file cannot clash
	 * between runs.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	PlusRegPlugin plugin;

	/** A fresh server each time: the tests delete the seeded models. */
	@Before
	public void start() throws Exception {
		plugin = ClientFixture.start(true);
	}

	@After
	public void stop() throws Exception {
		ClientFixture.stop();
	}

	/** Opens the manager, waits for the list and selects the row of the model; false if absent. */
	private ListFrame selectModel(String modelid) throws Exception {
		ClientFixture.open(plugin, PlusRegAction.EnumMenus.MODELMANAGER);
		ListFrame frame = plugin.getListframe();
		// The table must be enabled as well as list the model, so the selection is not made on a
		// list that is still loading.
		waitFor(() -> frame.tblModel.isEnabled() && rowOf(frame, modelid) >= 0);
		onEdt(() -> frame.tblModel.setRowSelectionInterval(rowOf(frame, modelid), rowOf(frame, modelid)));
		return frame;
	}

	/**
	 * Gives a negative number when no row in column 0 holds the id.
	 */
	private static int rowOf(ListFrame frame, String modelid) {
		return ClientFixture.rowOf(frame.tblModel, 0, modelid);
	}

	@Test
	public void deletesTheSelectedModel() throws Exception {
		ListFrame frame = selectModel("460");
		seen.clear();
		onEdt(() -> frame.btnDelModel.doClick());
		waitFor(() -> seen.contains("Delete successfully."));
		// The count above zero keeps the check from passing on a table that is empty while it
		// reloads after the delete.
		waitFor(() -> frame.tblModel.isEnabled() && frame.tblModel.getRowCount() > 0 && rowOf(frame, "460") < 0);
	}

	@Test
	public void downloadsTheSelectedModelToAFileNamedWithoutExtension() throws Exception {
		ListFrame frame = selectModel("41");
		File file = new File(tmp.getRoot(), "glycolysis");
		// The file chooser returns this file; it is reset to null in the finally so other tests
		// get no preset choice.
		ClientFixture.chooseFile = file;
		try {
			onEdt(() -> frame.btnDownLoad.doClick());
			waitFor(() -> seen.contains("Download successfully."));
		} finally {
			ClientFixture.chooseFile = null;
		}
		// The chosen name has no extension, and the saved file carries ".xml" after it, so
		// "glycolysis" is written as "glycolysis.xml".
		assertTrue(new String(Files.readAllBytes(new File(file.getPath() + ".xml").toPath()))
				.contains("<model id=\"glycolysis\"/>"));
	}

	/** Its error and the reloaded list are drawn on the event thread alone. */
	@Test
	public void aFailedDeleteIsNotReportedAsDone() throws Exception {
		ListFrame frame = selectModel("41");
		// the model goes away on the server while the list still shows it
		plugin.getWebtalker().deleteModelByID("41");
		seen.clear();
		List<String> offEdt = new CopyOnWriteArrayList<>();
		// Records every component marked for repaint from a thread other than the event thread.
		// The assertion below then fails with their class names.
		RepaintManager.setCurrentManager(new RepaintManager() {
			@Override
			public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
				if (!SwingUtilities.isEventDispatchThread()) {
					offEdt.add(c.getClass().getName());
				}
				super.addDirtyRegion(c, x, y, w, h);
			}
		});
		try {
			onEdt(() -> frame.btnDelModel.doClick());
			// Two messages and the reloaded list showing model 460 mark the end of the failed
			// delete and of the reload that follows it.
			waitFor(() -> seen.size() >= 2 && frame.tblModel.isEnabled() && rowOf(frame, "460") >= 0);
		} finally {
			// Null puts back the default repaint manager, so the recorder does not outlive this
			// test.
			RepaintManager.setCurrentManager(null);
		}
		assertFalse(seen.toString(), seen.contains("Delete successfully."));
		assertTrue("drawn off the event thread: " + offEdt, offEdt.isEmpty());
	}
}
