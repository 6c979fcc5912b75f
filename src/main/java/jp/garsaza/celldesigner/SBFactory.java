package jp.garsaza.celldesigner;

/**
 * Creation helpers for the model's species kinds.
 */
public class SBFactory {

	/** canonical species type names */
	private static final String[] TYPES = { "PROTEIN", "GENE", "RNA", "ANTISENSE_RNA" };

	/**
	 * Returns the canonical name of a type written another way (case, '_' or spaces, as in
	 * "ANTISENSERNA" or "antisense RNA"); any other type is returned unchanged.
	 */
	public static String filterSynonym(String type) {
		// type must not be null. "antisense rna" becomes "ANTISENSE_RNA"; "simple molecule"
		// matches no entry and is returned as given.
		String key = type.replace("_", "").replace(" ", "").toUpperCase();
		for (int i = 0; i < TYPES.length; i++) {
			if (TYPES[i].replace("_", "").equals(key)) {
				return TYPES[i];
			}
		}
		return type;
	}
}
