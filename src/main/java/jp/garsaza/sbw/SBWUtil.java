package jp.garsaza.sbw;

import edu.caltech.sbw.ModuleImpl;

/**
 * Holds the program's SBW module, set once its services are added.
 */
public class SBWUtil {
	/**
	 * Null until setSBWModuleObject is called; a later call replaces it.
	 */
	private static ModuleImpl moduleObject = null;

	public static void setSBWModuleObject(ModuleImpl module) {
		moduleObject = module;
	}
}
