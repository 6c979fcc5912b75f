package jp.co.melrodex.celldesigner.simulation.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * String helpers: XML escaping, and number formatting for the simulation control panel (values
 * stepped by an interval are rounded to the decimal places of their operands, so 0.1 + 0.2 gives "0.3").
 */
public class StringTool {

	/** Escapes the XML special characters, so the string can stand in text or an attribute. */
	public static String toEscape(String s) {
		// "&" is replaced first; done later, it would turn the "&" of "&lt;" into "&amp;lt;".
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
			.replace("\"", "&quot;").replace("'", "&apos;");
	}

	/** Reverses toEscape. */
	public static String toNonEscape(String s) {
		// "&amp;" is replaced last, so "&amp;lt;" comes back as "&lt;" and not "<".
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
			.replace("&apos;", "'").replace("&amp;", "&");
	}

	/** Decimal places needed to write both values exactly: 2.5 and 0.25 give 2. */
	public static int getScale(double value1, double value2) {
		return Math.max(scaleOf(value1), scaleOf(value2));
	}

	private static int scaleOf(double value) {
		// A whole number strips to a negative scale (100.0 becomes 1E+2, scale -2), so it is
		// raised to 0.
		return Math.max(0, BigDecimal.valueOf(value).stripTrailingZeros().scale());
	}

	/** The value rounded half up to scale decimal places: 3.3333, 2 gives "3.33". */
	public static String convertNumberFormat(double value, int scale) {
		// BigDecimal.valueOf goes through Double.toString, so 0.1 + 0.2 (0.30000000000000004) at
		// scale 1 gives "0.3".
		return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).toPlainString();
	}

	public static String convertNumberFormat(String value, int scale) {
		return convertNumberFormat(Double.parseDouble(value), scale);
	}

	/** The value without trailing zeros: 2.50 gives "2.5", 3.0 gives "3". */
	public static String convertNumberFormat(double value) {
		// toPlainString keeps 100.0 as "100" rather than "1E+2".
		return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
	}
}
