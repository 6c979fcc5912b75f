// Stand-in for the SBW Java API's SBWBrokerStartException (see ModuleImpl).
package edu.caltech.sbw;

public class SBWBrokerStartException extends Exception {
	public SBWBrokerStartException(String message) {
		super(message);
	}
}
