/*
 * Modal dialog listing the models in RegisterFrameBG.myModelsArray in a three-column sortable
 * table and returning the one the user double-clicks. showDialog builds a new dialog for a Frame
 * or Dialog owner, and setVisible(true) blocks until the dialog is hidden, after which the
 * selection is returned; closing without a double-click returns null. The other table listener
 * callbacks do nothing.
 */
package org.calvitor.plus.plugin.frame.directregister;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.net.URL;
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

import org.calvitor.plus.plugin.PlusRegPlugin;
import org.calvitor.plus.plugin.components.SimplifiedJTable;
import org.calvitor.plus.plugin.components.SimplifiedJTableListener;

public class ModelListDialog extends JDialog implements ActionListener,
		SimplifiedJTableListener {

	/**
	 * Holds the dialog most recently opened by either showDialog.
	 */
	private static ModelListDialog self;
	private PlusRegPlugin plugin;
	/**
	 * Set only by a double-click; stays null if the dialog is closed any other way.
	 */
	private Map selectedModel = null;

	private static final long serialVersionUID = 1L;

	SimplifiedJTable tblModel;

	/**
	 * Create the dialog.
	 */
	private ModelListDialog(Frame owner, PlusRegPlugin plugin,
			RegisterFrameBG bg) {
		super(owner);
		init(plugin,bg);
	}

	/**
	 * Create the dialog.
	 */
	private ModelListDialog(Dialog owner, PlusRegPlugin plugin,
			RegisterFrameBG bg) {
		super(owner);
		init(plugin,bg);
	}

	private void init(PlusRegPlugin newPlugin,
			final RegisterFrameBG bg) {

		this.plugin = newPlugin;
		setTitle("Select Model");
		URL imageIconUrl = getClass().getClassLoader().getResource(
				"icons/favicon.png");
		ImageIcon icon = new ImageIcon(imageIconUrl);
		setIconImage(icon.getImage());
		setModal(true);
		getContentPane().setLayout(new BorderLayout(0, 0));
		{
			JPanel panel = new JPanel();
			panel.setBorder(new EtchedBorder(EtchedBorder.RAISED, null, null));
			getContentPane().add(panel, BorderLayout.CENTER);
			{
				// The arrays are parallel: column i has header colnames[i], width colsizes[i],
				// type coltypes[i], and reads key datacols[i] from each row map.
				String[] colnames = { "Model ID", "Title", "Regist Date" };
				int[] colsizes = { 10, 230, 70 };
				String[] datacols = { "modelid", "modeltitle", "insertdate" };
				SimplifiedJTable.EnumColType coltypes[] = { SimplifiedJTable.EnumColType.LABEL_NUMBER,
						SimplifiedJTable.EnumColType.LABEL_STRING, SimplifiedJTable.EnumColType.LABEL_STRING };
				boolean[] sortable = { true, true, true };
				panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
				tblModel = new SimplifiedJTable(colnames, colsizes, datacols,
						coltypes, sortable);
				tblModel.setListener(this);
				tblModel.setData(bg.myModelsArray);

				JScrollPane scrollPaneTbl = new JScrollPane();
				scrollPaneTbl.setViewportView(tblModel);
				panel.add(scrollPaneTbl);

			}

		}
		try {
			// Set System L&F
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		 // setLookAndFeel switches the look and feel for the whole application, and
		 // updateComponentTreeUI then restyles this already built dialog; on failure the stack
		 // trace is printed and the current look stays.
		 SwingUtilities.updateComponentTreeUI(this);
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		

		setSize(500, 300);
		// Centres the dialog over its owner.
		setLocationRelativeTo(this.getOwner());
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

	@SuppressWarnings("unchecked")
	@Override
	public void mouseDblClicked(MouseEvent e, int row, int col) {
		// Only double-clicks on the model table count.
		if (tblModel == e.getSource()) {
			selectedModel = tblModel.getDataAt(row);
			// The table row index is added to the returned map under the key row.
			selectedModel.put("row", row);

			this.setVisible(false);
		}
	}

	@Override
	public String drawCellData(SimplifiedJTable source, int row, int col,
			Map rowData, String columnTitle, String columnDataTitle) {
		return null;
	}

	@Override
	public boolean isButtonEnabled(SimplifiedJTable source, int row, int col,
			Map rowData, String columnTitle, String columnDataTitle) {
		return false;
	}

	static Map showDialog(Dialog owner, PlusRegPlugin plugin, RegisterFrameBG bg) {
		self = new ModelListDialog(owner, plugin, bg);
		// Because the dialog is modal, this call returns only after mouseDblClicked or a close
		// hides it.
		self.setVisible(true);
		return self.getSelectedModel();
	}

	public Map getSelectedModel() {
		return selectedModel;
	}

	static Map showDialog(Frame owner, PlusRegPlugin plugin,
			RegisterFrameBG bg) {
		self = new ModelListDialog(owner, plugin,bg);
		self.setVisible(true);
		return self.getSelectedModel();
	}

}
