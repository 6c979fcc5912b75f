package org.calvitor.plus.plugin.tools;

/**
 * Tells which operating system the client runs on.
 */
public class OsDetector {
	public static boolean isMacOSX() {
		// An unset os.name counts as not macOS instead of throwing.
		return System.getProperty("os.name", "").startsWith("Mac OS X");
	}
}
