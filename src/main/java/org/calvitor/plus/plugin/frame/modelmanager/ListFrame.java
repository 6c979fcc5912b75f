/*
 * Builds the model manager window: a title label, a table of models showing id, title, comment and
 * registration date, a row with delete and download buttons, and a status bar. The frame only lays
 * out widgets and forwards events. Button clicks, table selection, in-table button clicks and
 * double clicks all go to its ListFrameBG, which the constructor creates before anything else. The
 * download button is shown only when the plugin is not running as a plugin.
 */
package org.calvitor.plus.plugin.frame.modelmanager;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;

import org.calvitor.plus.plugin.PlusRegPlugin;
import org.calvitor.plus.plugin.components.SimplifiedJTable;
import org.calvitor.plus.plugin.components.SimplifiedJTableListener;

public class ListFrame extends JFrame implements ActionListener,SimplifiedJTableListener{

	private PlusRegPlugin plugin;
	/**
	 * Receives every user action; it is built before any widget, so the widget fields are still
	 * null while its constructor runs.
	 */
	public ListFrameBG bgclass = null;
	private static final long serialVersionUID = 1L;
	JLabel lblTitle;
	JLabel lblStatus;
	SimplifiedJTable tblModel;
	JScrollPane scrollPaneTbl;
	private JPanel panel_1;
	JButton btnDelModel;
	JButton btnDownLoad;
	private JPanel panel_2;


	/**
	 * Create the frame.
	 */
	public ListFrame(PlusRegPlugin _plugin) {
		this.plugin=_plugin;
		bgclass = new ListFrameBG( this );
		setTitle("calviTor+ Model Manager");
		// The icon must be on the classpath: getResource returns null otherwise, and the ImageIcon
		// constructor would then throw.
		URL imageIconUrl = getClass().getClassLoader().getResource("icons/favicon.png");
		ImageIcon icon = new ImageIcon(imageIconUrl);
		setIconImage(icon.getImage());
		// As a plugin the window stays above other windows.
		if(_plugin.isRunAsPlugin()){
			setAlwaysOnTop(true);
		}
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
		
		JPanel pnlPrev = new JPanel();
		getContentPane().add(pnlPrev);
		GridBagLayout gbl_pnlPrev = new GridBagLayout();
		// Four rows by three columns; only row 2 has vertical weight, so the table, spanning rows
		// 1 and 2, takes spare height while the title and button rows keep theirs.
		gbl_pnlPrev.rowWeights = new double[]{0.0, 0.0, 1.0, 0.0};
		gbl_pnlPrev.columnWeights = new double[]{1.0, 1.0, 1.0};
		gbl_pnlPrev.rowHeights = new int[] {29, 33, 0, 11};
		gbl_pnlPrev.columnWidths = new int[] {28, 422, 0};
		pnlPrev.setLayout(gbl_pnlPrev);

		lblTitle = new JLabel("New label");
		GridBagConstraints gbc_lblNewLabel_1 = new GridBagConstraints();
		gbc_lblNewLabel_1.gridwidth = 3;
		gbc_lblNewLabel_1.anchor = GridBagConstraints.SOUTH;
		gbc_lblNewLabel_1.insets = new Insets(0, 0, 5, 0);
		gbc_lblNewLabel_1.gridx = 0;
		gbc_lblNewLabel_1.gridy = 0;
		pnlPrev.add(lblTitle, gbc_lblNewLabel_1);

		// The four arrays are parallel: entry i of each gives one column's header, width, map key
		// and cell type.
		String[] colnames={"Model ID","Title","Comment","Regist Date"};
		int[]	colsizes={10,220,100,80};
		String[] datacols={"modelid","modeltitle","comment","insertdate"};
		SimplifiedJTable.EnumColType[] coltypes={SimplifiedJTable.EnumColType.LABEL_NUMBER,SimplifiedJTable.EnumColType.LABEL_STRING,SimplifiedJTable.EnumColType.LABEL_STRING,SimplifiedJTable.EnumColType.LABEL_STRING};
		
		// Standalone mode keeps the same columns but narrows title and date to 120 and 60 instead
		// of 220 and 80.
		if(!plugin.isRunAsPlugin()){
			colnames=new String[]{"Model ID","Title","Comment","Regist Date"};
			colsizes=new int[]{10,120,100,60};
			datacols=new String[]{"modelid","modeltitle","comment","insertdate"};
			coltypes=new SimplifiedJTable.EnumColType[]{SimplifiedJTable.EnumColType.LABEL_NUMBER,SimplifiedJTable.EnumColType.LABEL_STRING,SimplifiedJTable.EnumColType.LABEL_STRING,SimplifiedJTable.EnumColType.LABEL_STRING};
			
		}
		tblModel=new SimplifiedJTable(colnames,colsizes,datacols,coltypes);
		// Registering this frame routes selection, cell drawing and button callbacks to the
		// overrides below.
		tblModel.setListener(this);
		scrollPaneTbl = new JScrollPane();
		GridBagConstraints gbc_scrollPane_1 = new GridBagConstraints();
		gbc_scrollPane_1.insets = new Insets(0, 0, 5, 0);
		gbc_scrollPane_1.gridheight = 2;
		gbc_scrollPane_1.gridwidth = 3;
		gbc_scrollPane_1.fill = GridBagConstraints.BOTH;
		gbc_scrollPane_1.gridx = 0;
		gbc_scrollPane_1.gridy = 1;
		pnlPrev.add(scrollPaneTbl, gbc_scrollPane_1);
		scrollPaneTbl.setViewportView(tblModel);
		
		panel_1 = new JPanel();
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.gridwidth = 3;
		gbc_panel_1.fill = GridBagConstraints.BOTH;
		gbc_panel_1.gridx = 0;
		gbc_panel_1.gridy = 3;
		pnlPrev.add(panel_1, gbc_panel_1);
		panel_1.setLayout(new BorderLayout(0, 0));
		
		btnDownLoad = new JButton("DownLoad");
		panel_1.add(btnDownLoad, BorderLayout.EAST);
		// Both buttons start disabled, and nothing in this class enables them.
		btnDownLoad.setEnabled(false);
		
		panel_2 = new JPanel();
		panel_1.add(panel_2, BorderLayout.CENTER);
		panel_2.setLayout(new BorderLayout(0, 0));
		btnDelModel = new JButton("Delete Selected Model");
		panel_2.add(btnDelModel, BorderLayout.EAST);
		btnDelModel.setEnabled(false);
		btnDelModel.addActionListener(this);
		
		btnDownLoad.setVisible(!plugin.isRunAsPlugin());
		btnDownLoad.addActionListener(this);

		JPanel panel = new JPanel();
		panel.setBorder(new EtchedBorder(EtchedBorder.RAISED, null, null));
		getContentPane().add(panel);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[] {0, 31, 0};
		gbl_panel.rowHeights = new int[] {12, 0};
		gbl_panel.columnWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);

		lblStatus = new JLabel("status");
		GridBagConstraints gbc_lblStatus = new GridBagConstraints();
		gbc_lblStatus.anchor = GridBagConstraints.WEST;
		gbc_lblStatus.fill = GridBagConstraints.VERTICAL;
		gbc_lblStatus.insets = new Insets(0, 0, 0, 5);
		gbc_lblStatus.gridx = 0;
		gbc_lblStatus.gridy = 0;
		panel.add(lblStatus, gbc_lblStatus);

		// A blank label fills the fixed 31-pixel column 1 beside the status label, which stretches
		// in weighted column 0.
		JLabel label = new JLabel(" ");
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.gridx = 1;
		gbc_label.gridy = 0;
		panel.add(label, gbc_label);

		try {
			// The look and feel is set after the components exist, so updateComponentTreeUI
			// restyles them; on failure only the trace is printed and the current look stays.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			SwingUtilities.updateComponentTreeUI(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setSize(700,531);
		// A null reference centers the window on the screen.
		setLocationRelativeTo(null);
	}

	PlusRegPlugin getPlugin(){
		return plugin;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only the two buttons register this listener, so no other source reaches here.
		if(e.getSource()==btnDelModel){
			bgclass.deleteModelAction(e);
		}else if(e.getSource()==btnDownLoad){
			bgclass.downloadModel();
		}
	}

	@Override
	public void valueChanged(ListSelectionEvent e, int row) {
		// Only selection events from tblModel's selection model are forwarded.
		if(e.getSource()==tblModel.getSelectionModel()){
			bgclass.modelListValueChanged(e,row);
		}
	}

	@Override
	public String drawCellData(SimplifiedJTable source, int row, int col, Map rowData,String columnTitle,String columnDataTitle) {
		return null;
	}

	@Override
	public boolean isButtonEnabled(SimplifiedJTable source, int row, int col, Map rowData,String columnTitle,String columnDataTitle) {
		// Every in-table button is enabled, whatever the row.
		return true;
	}

	@Override
	public void buttonClicked(MouseEvent e, int row, int col) {
		// Row and column are passed on unchanged; ListFrameBG decides what the click means.
		bgclass.tableBtnClick(e,row,col);
	}

	@Override
	public void mouseDblClicked(MouseEvent e, int row, int col) {
		bgclass.tableDblClick(e,row,col);
	}
}
