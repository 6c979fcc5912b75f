package jp.garsaza.sbml;

/**
 * SBML SId syntax: a letter or '_', then letters, digits or '_'. The empty id passes, as it
 * stands for "not set".
 */
public class SId {

	public static void check(String id) throws SIdFormatException {
		// The trailing ? lets the empty string match; null never does.
		if (id == null || !id.matches("([A-Za-z_][A-Za-z0-9_]*)?")) {
			throw new SIdFormatException("invalid SId: " + id);
		}
	}
}
