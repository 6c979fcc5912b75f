package jp.garsaza.celldesigner.sbmlExtension;

/**
 * The notes of an SBML element, as the XML text inside their XHTML body.
 */
public class Notes {

	private String text;

	/**
	 * Kept as given; no XHTML is checked or added.
	 */
	public Notes(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
