package jp.garsaza.sbml;

/**
 * The SBML level and version a model is read or written as.
 */
public class SpecInfo {

	/**
	 * Both are set once in the constructor and never change.
	 */
	private final int level, version;

	public SpecInfo(int level, int version) {
		this.level = level;
		this.version = version;
	}

	public int getLevel() {
		return level;
	}

	public int getVersion() {
		return version;
	}
}
