package org.calvitor.plus.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.calvitor.plus.httptalker.ResultStatus;
import org.calvitor.plus.server.SharingServer;

/**
 * Test helper: the client against the server stand-in. It answers every modal dialog the frames
 * open (message and confirm dialogs get {@link #answer}, other dialogs are closed) and keeps
 * their texts in {@link #seen}.
 */
public final class ClientFixture {
	/**
	 * Written by the Swing timer and read or cleared from the test thread, so the list must
	 * tolerate concurrent use.
	 */
	public static final List<String> seen = new CopyOnWriteArrayList<>();
	/**
	 * Volatile because tests set it on their own thread while the timer reads it on the Swing
	 * thread.
	 */
	public static volatile int answer = JOptionPane.YES_OPTION;
	/** Whether modal dialogs other than message and confirm dialogs are closed. */
	public static volatile boolean closeOthers = true;
	/** The file a file chooser takes, or null to cancel it. */
	public static volatile File chooseFile = null;
	/**
	 * Created, started and stopped only on the Swing thread; null when no answering runs, so
	 * stop() without startServer() fails here.
	 */
	private static Timer timer;
	private static SharingServer server;

	/** Starts the server stand-in and a standalone client, logged in as z when asked. */
	public static PlusRegPlugin start(boolean login) throws Exception {
		startServer();
		PlusRegPlugin plugin = new PlusRegPlugin();
		if (login) {
			assertEquals(ResultStatus.resultStatusEnum.OK, plugin.getWebtalker().login("z", "z").getStatusCode());
		}
		return plugin;
	}

	/** Stops the server, the dialog answering and closes the client's windows. */
	public static void stop() throws Exception {
		server.stop();
		onEdt(() -> {
			timer.stop();
			timer = null;
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}

	/** Opens a menu's frame as the menu item does. */
	public static void open(PlusRegPlugin plugin, PlusRegAction.EnumMenus menu) throws Exception {
		onEdt(() -> new PlusRegAction(plugin, menu).loadForm());
	}

	/** Starts the server stand-in and the answering of dialogs. */
	public static void startServer() throws Exception {
		server = SharingServer.start();
		seen.clear();
		onEdt(() -> {
			// Every 100 ms, every showing modal dialog is handled; non-modal frames are left
			// alone.
			timer = new Timer(100, e -> {
				for (Window w : Window.getWindows()) {
					JOptionPane pane = w instanceof JDialog ? (JOptionPane) find(((JDialog) w).getContentPane(), JOptionPane.class) : null;
					// With closeOthers false, modal dialogs without an option pane (including file
					// choosers) are left open for the test to drive.
					if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal() && (pane != null || closeOthers)) {
						seen.add(pane != null ? String.valueOf(pane.getMessage()) : ((JDialog) w).getTitle());
						JFileChooser chooser = (JFileChooser) find(((JDialog) w).getContentPane(), JFileChooser.class);
						if (pane != null) {
							// Setting the value closes the option pane's dialog, and its show call
							// returns this answer.
							pane.setValue(answer);
						} else if (chooser != null && chooseFile != null) {
							chooser.setSelectedFile(chooseFile);
							chooser.approveSelection();
						} else {
							// Hiding a modal dialog returns from its setVisible(true) call in the
							// code that opened it.
							w.setVisible(false);
						}
					}
				}
			});
			timer.start();
		});
	}

	/**
	 * Depth-first, in component order; c itself counts, so the first match found is returned, or
	 * null.
	 */
	private static Object find(Container c, Class<?> type) {
		if (type.isInstance(c)) {
			return c;
		}
		for (int i = 0; i < c.getComponentCount(); i++) {
			if (c.getComponent(i) instanceof Container) {
				Object found = find((Container) c.getComponent(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Waits up to 20 s for the condition, checked on the Swing thread. */
	public static void waitFor(BooleanSupplier condition) throws Exception {
		// An array, so the lambda run on the Swing thread can hand the result back.
		boolean[] ok = { false };
		// 200 checks at 100 ms each give the 20 s limit; the sleep comes first, so even a
		// condition already true costs 100 ms.
		for (int i = 0; i < 200 && !ok[0]; i++) {
			Thread.sleep(100);
			// Checked on the Swing thread, so the condition sees Swing state only after the events
			// queued before it.
			SwingUtilities.invokeAndWait(() -> ok[0] = condition.getAsBoolean());
		}
		assertTrue("condition not met in time; dialogs seen: " + seen, ok[0]);
	}

	/** The showing window of that class, or null. */
	public static <T extends Window> T showing(Class<T> type) {
		for (Window w : Window.getWindows()) {
			if (type.isInstance(w) && w.isShowing()) {
				return type.cast(w);
			}
		}
		return null;
	}

	/** Clicks a table cell (view row and column) count times at once, as the mouse does. */
	public static void click(JTable table, int row, int col, int count) {
		// View row and column, so on a sorted table the cell clicked is the one shown there; +2 px
		// lands just inside its top-left corner.
		Rectangle cell = table.getCellRect(row, col, true);
		// Only MOUSE_CLICKED is sent, with no press or release; a count of 2 acts as a
		// double-click.
		table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 2, cell.y + 2, count, false));
	}

	/** The first view row whose cell in that column holds the value, or -1. */
	public static int rowOf(JTable table, int col, Object value) {
		for (int i = 0; i < table.getRowCount(); i++) {
			// Compares in view order; a null value throws.
			if (value.equals(table.getValueAt(i, col))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Must not be called on the Swing thread itself, where invokeAndWait throws an Error.
	 */
	public static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}
}
