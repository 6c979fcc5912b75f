// Stand-in for the Garuda platform's gadget client library: thrown when no Garuda core runs.
package jp.garsaza.garuda.platform.commons.net;

public class GarudaConnectionNotInitializedException extends Exception {
	private static final long serialVersionUID = 1L;

	public GarudaConnectionNotInitializedException(String message, Throwable cause) {
		super(message, cause);
	}
}
