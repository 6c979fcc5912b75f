// Stand-in for the SBW Java API's SBWIncorrectCategorySyntaxException (see ModuleImpl).
package edu.caltech.sbw;

public class SBWIncorrectCategorySyntaxException extends Exception {
	public SBWIncorrectCategorySyntaxException(String message) {
		super(message);
	}
}
