package jp.garsaza.sbml.debug;

/**
 * Debug messages on standard error; a message is shown when its level is at most the current
 * level (0 shows none).
 */
public class DebugPrinter {

	/**
	 * Starts at 1, so by default only messages of level 1 or lower print.
	 */
	public static int level = 1;

	public static void println(int level, String msg) {
		if (level <= DebugPrinter.level) {
			System.err.println(msg);
		}
	}
}
