package jp.garsaza.celldesigner.util;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import javax.swing.JOptionPane;

import jp.garsaza.celldesigner.AppInfo;

/**
 * Asks the site behind AppInfo.URL for the latest version: "version.txt" there holds
 * "<version number> <version>", e.g. "43100 4.3.1".
 */
public class UpdateChecker {

	/**
	 * Tells the user when the site's version number is above AppInfo.VERSION_NUM. With verbose
	 * false it says nothing else (no answer, no newer version); with true it also reports those.
	 */
	public void checkUpdateInfo(Component parent, boolean verbose) {
		String[] latest;
		try {
			URLConnection con = new URL(AppInfo.URL + "version.txt").openConnection();
			con.setConnectTimeout(5000);
			con.setReadTimeout(5000);
			try (BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8))) {
				// Only the first line counts. Limit 2 puts everything after the first whitespace
				// in latest[1]; with no whitespace, latest[1] throws when the number is newer.
				latest = in.readLine().trim().split("\\s+", 2);
			}
			// An equal number counts as current, e.g. 43100 against 43100.
			if (Integer.parseInt(latest[0]) > AppInfo.VERSION_NUM) {
				JOptionPane.showMessageDialog(parent, AppInfo.APPLICATION_NAME + " " + latest[1]
						+ " is available (this is " + AppInfo.VERSION + ").\n" + AppInfo.URL,
						"Update", JOptionPane.INFORMATION_MESSAGE);
			} else if (verbose) {
				JOptionPane.showMessageDialog(parent, AppInfo.APPLICATION_NAME + " " + AppInfo.VERSION
						+ " is the latest version.", "Update", JOptionPane.INFORMATION_MESSAGE);
			}
		} catch (Exception e) {
			// Any failure, such as no reply, an empty file or a bad number, stays silent unless
			// verbose.
			if (verbose) {
				JOptionPane.showMessageDialog(parent, "Cannot check for updates: " + e,
						"Update", JOptionPane.WARNING_MESSAGE);
			}
		}
	}
}
