package org.calvitor.plus.plugin.tools;

/**
 * Small helpers shared by the plugin frames.
 */
public class Utils {
	/**
	 * Created eagerly; get always returns this same instance.
	 */
	private static final Utils instance = new Utils();

	public static Utils get() {
		return instance;
	}

	/**
	 * @return true when s is null, or empty after trimming.
	 */
	public boolean isNullEmptyTrim(String s) {
		return s == null || s.trim().isEmpty();
	}
}
