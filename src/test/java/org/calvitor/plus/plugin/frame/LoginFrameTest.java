/*
 * Starts the test server and a client that is not logged in, then opens the models manager, which
 * shows the login frame first. A wrong password must show the failure message and leave the client
 * logged out; the right one must close the frame, log the client in and show the list frame. Every
 * field change and click runs on the Swing thread through onEdt, and waitFor polls each outcome
 * because it arrives later.
 */
package org.calvitor.plus.plugin.frame;

import static org.calvitor.plus.plugin.ClientFixture.onEdt;
import static org.calvitor.plus.plugin.ClientFixture.seen;
import static org.calvitor.plus.plugin.ClientFixture.showing;
import static org.calvitor.plus.plugin.ClientFixture.waitFor;
import static org.junit.Assert.assertFalse;

import org.calvitor.plus.plugin.ClientFixture;
import org.calvitor.plus.plugin.PlusRegAction;
import org.calvitor.plus.plugin.PlusRegPlugin;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Login frame: a menu asks for a login first, refuses a wrong password, then opens its frame. */
public class LoginFrameTest {
	static PlusRegPlugin plugin;

	@BeforeClass
	public static void start() throws Exception {
		plugin = ClientFixture.start(false);
	}

	@AfterClass
	public static void stop() throws Exception {
		ClientFixture.stop();
	}

	/**
	 * Fills in user z and the given password and presses login in a single Swing task, so no other
	 * event runs between these steps.
	 */
	private static void login(LoginFrame frame, String password) throws Exception {
		onEdt(() -> {
			frame.txtUsername.setText("z");
			frame.passwordField.setText(password);
			frame.btnLogin.doClick();
		});
	}

	@Test
	public void logsInAndOpensTheChosenMenusFrame() throws Exception {
		ClientFixture.open(plugin, PlusRegAction.EnumMenus.MODELMANAGER);
		LoginFrame frame = showing(LoginFrame.class);
		waitFor(() -> frame.btnLogin.isEnabled());

		login(frame, "wrong");
		// ClientFixture answers the failure dialog and records its text in seen; the button must
		// also be enabled again before the next attempt.
		waitFor(() -> seen.contains("Login failed. Please check your user name and password.") && frame.btnLogin.isEnabled());
		assertFalse(plugin.getWebtalker().isLogined());

		login(frame, "z");
		waitFor(() -> !frame.isShowing() && plugin.getListframe().isShowing()
				&& plugin.getWebtalker().isLogined());
	}
}
