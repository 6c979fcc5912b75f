package jp.co.melrodex.celldesigner.simulation.util;

/**
 * String helpers.
 */
public class StringTool {

	/** Escapes the XML special characters, so the string can stand in text or an attribute. */
	public static String toEscape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
			.replace("\"", "&quot;").replace("'", "&apos;");
	}

	/** Reverses toEscape. */
	public static String toNonEscape(String s) {
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
			.replace("&apos;", "'").replace("&amp;", "&");
	}
}
