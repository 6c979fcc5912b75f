// Stand-in for the SBW Java API's SBWModuleDefinitionException (see ModuleImpl).
package edu.caltech.sbw;

public class SBWModuleDefinitionException extends Exception {
	public SBWModuleDefinitionException(String message) {
		super(message);
	}
}
