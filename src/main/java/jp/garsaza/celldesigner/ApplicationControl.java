package jp.garsaza.celldesigner;

import java.awt.AWTEvent;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;

/**
 * Keeps the main window's geometry between runs: loads the preferences before the window is
 * placed, follows the shown main window's moves, sizes and state, and saves them when the
 * program exits.
 */
public class ApplicationControl implements AWTEventListener {

	public ApplicationControl(String[] argv) {
		// The preferences are loaded before the window is built, so the window can be placed from
		// the saved values.
		Preference.load();
		Toolkit.getDefaultToolkit().addAWTEventListener(this,
				AWTEvent.COMPONENT_EVENT_MASK | AWTEvent.WINDOW_STATE_EVENT_MASK);
		// The hook runs on every normal exit, including System.exit from the Exit item and closing
		// the window.
		Runtime.getRuntime().addShutdownHook(new Thread(Preference::save));
	}

	public void eventDispatched(AWTEvent e) {
		// Other windows are ignored, and so is the main window until it shows, so sizing during
		// construction is not saved as the user's own.
		if (!(e.getSource() instanceof MainWindow) || !((MainWindow) e.getSource()).isShowing())
			return;
		MainWindow w = (MainWindow) e.getSource();
		if (e.getID() == WindowEvent.WINDOW_STATE_CHANGED) {
			// The iconified bit is dropped so the next run never starts minimised; a maximised
			// state is kept.
			Preference.windowState = w.getExtendedState() & ~Frame.ICONIFIED;
		} else if ((e.getID() == ComponentEvent.COMPONENT_MOVED || e.getID() == ComponentEvent.COMPONENT_RESIZED)
				&& w.getExtendedState() == Frame.NORMAL) {
			// the normal bounds only, so a maximized window comes back to them
			Preference.windowPosition = w.getLocation();
			Preference.windowSize = w.getSize();
		}
	}
}
