/*
 * Hook through which the login flow starts the next frame, by calling init.
 */
package org.calvitor.plus.plugin.frame;

public interface ITopFrameAction {
	public void init();
}
