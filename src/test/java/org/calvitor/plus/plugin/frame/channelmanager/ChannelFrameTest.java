/*
 * Logs in as z, opens the channels manager and waits until loading has finished, shown by an empty
 * status label, and the channel Z lab is listed. It then creates a channel named frames and waits
 * for the success message. A second creation with the same name must show the duplicate-name
 * message and leave the typed name, the comment and the controls in place for editing.
 */
package org.calvitor.plus.plugin.frame.channelmanager;

import static org.calvitor.plus.plugin.ClientFixture.onEdt;
import static org.calvitor.plus.plugin.ClientFixture.seen;
import static org.calvitor.plus.plugin.ClientFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.calvitor.plus.plugin.ClientFixture;
import org.calvitor.plus.plugin.PlusRegAction;
import org.calvitor.plus.plugin.PlusRegPlugin;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Channels manager: a new channel is created and listed; its name cannot be taken twice. */
public class ChannelFrameTest {
	static PlusRegPlugin plugin;

	@BeforeClass
	public static void start() throws Exception {
		plugin = ClientFixture.start(true);
	}

	@AfterClass
	public static void stop() throws Exception {
		ClientFixture.stop();
	}

	private static boolean listed(ChannelFrame frame, String name) {
		// Channel names are looked up in view column 1 of the table; rowOf returns -1 when the
		// name is absent.
		return ClientFixture.rowOf(frame.tblChannel, 1, name) >= 0;
	}

	/**
	 * Selects create mode, types the name and submits, all in one Swing task, leaving the comment
	 * as it was.
	 */
	private static void create(ChannelFrame frame, String name) throws Exception {
		onEdt(() -> {
			frame.rdbtnCreateNewChannel.doClick();
			frame.txtChName.setText(name);
			frame.btnUpdate.doClick();
		});
	}

	@Test
	public void createsAChannelAndRefusesItsNameTwice() throws Exception {
		ClientFixture.open(plugin, PlusRegAction.EnumMenus.CHANNELMANAGER);
		ChannelFrame frame = plugin.getChannelFrame();
		waitFor(() -> frame.lblStatus.getText().isEmpty() && listed(frame, "Z lab"));

		create(frame, "frames");
		waitFor(() -> seen.contains("Update successfully.") && frame.lblStatus.getText().isEmpty()
				&& listed(frame, "frames"));

		onEdt(() -> {
			frame.rdbtnCreateNewChannel.doClick();
			frame.txtChName.setText("frames");
			frame.txtComment.setText("kept");
			frame.btnUpdate.doClick();
		});
		// Only the message is awaited; the asserts below read the fields as soon as it has
		// appeared.
		waitFor(() -> seen.contains("This channel name is exist already.\nPlease change name."));
		// the typed channel stays to be renamed, and typing at its start keeps the 16 characters
		assertEquals("frames", frame.txtChName.getText());
		assertEquals("kept", frame.txtComment.getText());
		assertTrue(frame.txtChName.isEnabled() && frame.btnUpdate.isEnabled());
		onEdt(() -> {
			frame.txtChName.setCaretPosition(0);
			frame.txtChName.replaceSelection("my own lab ");
		});
		// The inserted text has 11 characters and the name 6, 17 in all; the field keeps 16 by
		// dropping the insert's last character, the trailing space, while frames stays whole.
		assertEquals("my own labframes", frame.txtChName.getText());
	}
}
