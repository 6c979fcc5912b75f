/*
 * Modal picker that lists the channels the server reports as selectable and returns the one the
 * user double-clicks. A static showDialog builds a fresh dialog, shows it, and then reads back the
 * chosen row. Because the dialog is modal, that read happens only after the dialog is hidden. The
 * table pulls each column from a key in the row maps, and drawCellData turns the "publish" and
 * "addmodel" codes into readable words. If the server call does not return OK, the table is left
 * without data and the user can only close the dialog, which yields null.
 */
package org.calvitor.plus.plugin.frame.directregister;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;

import org.calvitor.plus.httptalker.CalviTorPlusTalker;
import org.calvitor.plus.httptalker.ResultStatus;
import org.calvitor.plus.plugin.PlusRegPlugin;
import org.calvitor.plus.plugin.components.SimplifiedJTable;
import org.calvitor.plus.plugin.components.SimplifiedJTable.EnumColType;
import org.calvitor.plus.plugin.components.SimplifiedJTableListener;
import org.calvitor.plus.plugin.frame.IChannelEditable;

public class ChannelListDialog extends JDialog implements ActionListener, SimplifiedJTableListener {
	// dialog shown most recently
	private static ChannelListDialog self;

	// main plugin
	private PlusRegPlugin plugin;

	public final InfoFrameBG bgclass = null;

	/**
	 * Stays null unless a row is double-clicked, so closing the window makes showDialog return
	 * null.
	 */
	private Map selectedChannel = null;

	private CalviTorPlusTalker webtalker;

	private static final long serialVersionUID = 1L;
	SimplifiedJTable tblChannel;

	/**
	 * Both owner variants only differ in the super constructor; all setup happens in init.
	 */
	private ChannelListDialog(Frame owner, PlusRegPlugin plugin, IChannelEditable bg) {
		super(owner);
		init(plugin, bg);
	}

	private ChannelListDialog(Dialog owner, PlusRegPlugin plugin, IChannelEditable bg) {
		super(owner);
		init(plugin, bg);
	}

	private void init(PlusRegPlugin _plugin, IChannelEditable bg) {
		plugin = _plugin;
		webtalker = _plugin.getWebtalker();

		setTitle("Channels");
		URL imageIconUrl = getClass().getClassLoader().getResource("icons/favicon.png");
		ImageIcon icon = new ImageIcon(imageIconUrl);
		setIconImage(icon.getImage());
		// Modality makes setVisible(true) in showDialog block until the dialog is hidden, which is
		// what lets showDialog return the selection.
		setModal(true);

		getContentPane().setLayout(new BorderLayout(0, 0));

		JPanel panel = new JPanel();
		panel.setBorder(new EtchedBorder(EtchedBorder.RAISED, null, null));
		getContentPane().add(panel, BorderLayout.CENTER);

		// Four parallel arrays indexed by column: column 1, for example, is titled "Access", is 70
		// wide, shows key "publish" and is a LABEL_STRING.
		String[] colnames = { "Name", "Access", "Share", "Regist Date" };
		int[] colsizes = { 130, 70, 50, 50 };
		String[] datacols = { "name", "publish", "addmodel", "insertdate" };
		EnumColType[] coltypes =
				{ EnumColType.LABEL_STRING, EnumColType.LABEL_STRING, EnumColType.LABEL_STRING, EnumColType.LABEL_STRING };
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		tblChannel = new SimplifiedJTable(colnames, colsizes, datacols, coltypes);
		tblChannel.setListener(this);

		// No message is shown on failure; the table simply stays empty.
		ResultStatus status = new ResultStatus(webtalker);
		ArrayList<Map> chmap = webtalker.getSelectableChannelsAsMap(status);
		if (status.getStatusCode() == ResultStatus.resultStatusEnum.OK) {
			tblChannel.setData(chmap);
		}

		JScrollPane scrollPaneTbl = new JScrollPane();
		scrollPaneTbl.setViewportView(tblChannel);
		panel.add(scrollPaneTbl);

		try {
			// The look-and-feel is set globally after the components exist, so
			// updateComponentTreeUI is needed to restyle this dialog's tree.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			SwingUtilities.updateComponentTreeUI(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		setSize(582, 300);
		setLocationRelativeTo(getOwner());
	}

	PlusRegPlugin getPlugin() {
		return plugin;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

	}

	@Override
	public void valueChanged(ListSelectionEvent e, int row) {
	}

	@Override
	public void buttonClicked(MouseEvent e, int row, int col) {
	}

	@Override
	public void mouseDblClicked(MouseEvent e, int row, int col) {
		// double click picks the channel and closes the dialog
		if (tblChannel == e.getSource()) {
			// Hiding rather than disposing ends the modal block while keeping selectedChannel
			// readable by showDialog.
			selectedChannel = tblChannel.getDataAt(row);
			setVisible(false);
		}
	}

	@Override
	public String drawCellData(SimplifiedJTable source, int row, int col, Map rowData,
			String columnTitle, String columnDataTitle) {
		String ret = null;

		if (tblChannel == source) {
			// Any value other than "1", including a missing key, shows as "Private" (or "No"
			// below); columns not handled here get null.
			if ("publish".equals(columnDataTitle)) {
				if("1".equals(rowData.get(columnDataTitle))) ret = "Public";
				else ret = "Private";
			}
			else
			if ("addmodel".equals(columnDataTitle)) {
				if("1".equals(rowData.get(columnDataTitle))) ret = "Yes";
				else ret = "No";
			}
		}

		return ret;
	}

	@Override
	public boolean isButtonEnabled(SimplifiedJTable source, int row, int col, Map rowData,
			String columnTitle, String columnDataTitle) {
		// No cell in this table is a button.
		return false;
	}

	public Map getSelectedChannel()
	{
		return selectedChannel;
	}

	/**
	 * Blocks until the dialog is hidden, then returns the double-clicked row's map or null.
	 */
	static Map showDialog(Dialog owner, PlusRegPlugin plugin, IChannelEditable bg) {
		self = new ChannelListDialog(owner, plugin, bg);
		self.setVisible(true);
		return self.getSelectedChannel();
	}

	static Map showDialog(Frame owner, PlusRegPlugin plugin, IChannelEditable bg) {
		self = new ChannelListDialog(owner, plugin, bg);
		self.setVisible(true);
		return self.getSelectedChannel();
	}
}
