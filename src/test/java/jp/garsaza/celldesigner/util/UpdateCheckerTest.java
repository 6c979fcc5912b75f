/*
 * Runs the update checker on a background thread against a local HTTP server started by
 * UpdateSite, polling the open windows for the dialog the checker shows. The test expects a newer
 * version to be reported while the server runs, and no dialog once the server has stopped.
 */
package jp.garsaza.celldesigner.util;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import updatesite.UpdateSite;

public class UpdateCheckerTest {
	/** Runs a silent check; returns the message of the dialog it shows (closing it), or null. */
	static String check() throws Exception {
		Thread t = new Thread(() -> new UpdateChecker().checkUpdateInfo(null, false));
		t.start();
		// Polls up to 100 times at 100 ms, about 10 s, and closes the first showing dialog,
		// returning its message; the cast expects the dialog's first content component to be a
		// JOptionPane.
		for (int i = 0; i < 100 && t.isAlive(); i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
					w.dispose();
					t.join(5000);
					return pane.getMessage().toString();
				}
			}
			Thread.sleep(100);
		}
		t.join(5000);
		// With no dialog shown, the check must have finished on its own within the waits.
		assertTrue(!t.isAlive());
		return null;
	}

	@Test
	public void tellsOfANewerVersionAndIsSilentWithoutTheSite() throws Exception {
		HttpServer site = UpdateSite.start(43100, "4.3.1", 80);
		try {
			String msg = check();
			assertTrue(msg, msg.contains("4.3.1 is available"));
		} finally {
			site.stop(0);
		}
		assertNull(check());
	}
}
