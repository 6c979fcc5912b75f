// Stand-in for the Garuda platform's gadget client library: thrown by a second initialize().
package jp.garsaza.garuda.client.backend;

public class BackendAlreadyInitializedException extends Exception {
	private static final long serialVersionUID = 1L;

	public BackendAlreadyInitializedException(String message) {
		super(message);
	}
}
