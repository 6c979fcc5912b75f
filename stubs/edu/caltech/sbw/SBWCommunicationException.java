// Stand-in for the SBW Java API's SBWCommunicationException (see ModuleImpl).
package edu.caltech.sbw;

public class SBWCommunicationException extends Exception {
	public SBWCommunicationException(String message) {
		super(message);
	}
}
