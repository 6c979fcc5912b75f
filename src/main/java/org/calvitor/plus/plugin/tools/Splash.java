package org.calvitor.plus.plugin.tools;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

/**
 * Splash window shown while the standalone client starts.
 */
public class Splash {
	private static JWindow splash = null;

	/**
	 * Keeps only the newest window. Call hideSplash before showing another one.
	 */
	public static void initSplash(String version, String copyright) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBackground(Color.white);
		panel.setBorder(BorderFactory.createLineBorder(Color.gray));
		panel.add(new JLabel("calviTor+ client " + version, SwingConstants.CENTER), BorderLayout.CENTER);
		panel.add(new JLabel(copyright, SwingConstants.CENTER), BorderLayout.SOUTH);
		splash = new JWindow();
		splash.getContentPane().add(panel);
		splash.setSize(320, 120);
		// Null centers the window on the screen.
		splash.setLocationRelativeTo(null);
		splash.setVisible(true);
	}

	/**
	 * Closes the splash; does nothing when none is shown (e.g. in plugin mode).
	 */
	public static void hideSplash() {
		if (splash != null) {
			splash.dispose();
			// Cleared so a second call does nothing and initSplash can start a new window.
			splash = null;
		}
	}
}
