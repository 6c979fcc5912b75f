/*
 * Builds the Swing window that lists channels and lets the user create, update or delete one, and
 * forwards every user event to a ChannelFrameBG companion that holds the behaviour. The
 * constructor lays out two stacked panels: a form panel with the mode radios, the channel table,
 * the edit fields and the buttons, and a status bar below it. The frame is the listener for its
 * buttons, the mode radios, the access combo, name-field edits and table callbacks, and passes
 * each one to bgclass. The companion reads and changes the package-private component fields
 * directly. The combos are empty after construction, and ChannelFrameBG.init fills them and shows
 * the window.
 */
package org.calvitor.plus.plugin.frame.channelmanager;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;

import org.calvitor.plus.plugin.PlusRegPlugin;
import org.calvitor.plus.plugin.components.LimitedJField;
import org.calvitor.plus.plugin.components.SimplifiedJTable;
import org.calvitor.plus.plugin.components.SimplifiedJTableListener;

/**
 * Each handler below finds the component that fired by comparing the event source with the
 * component fields, because one object listens to all of them.
 */
public class ChannelFrame extends JFrame implements ActionListener, DocumentListener, SimplifiedJTableListener {

	private static final long serialVersionUID = 1L;
	private PlusRegPlugin plugin;
	/**
	 * Public so the companion can be reached through the frame; update uses frame.bgclass to
	 * restore the saved cursor.
	 */
	public ChannelFrameBG bgclass=null;
	/**
	 * Read by the ChannelFrameBG constructor to obtain the web talker.
	 */
	PlusRegPlugin getPlugin() {return plugin;}

	/**
	 * チャネルマネージャーフレームのコンストラクタ
	 */
	public ChannelFrame(PlusRegPlugin _plugin){
		// plugin has to be assigned before the companion is built, because the ChannelFrameBG
		// constructor calls getPlugin().getWebtalker() at once.
		plugin=_plugin;
		this.bgclass=new ChannelFrameBG(this);
		this.setTitle("calviTor+ Channels Manager");
		//------- icon set --------
		URL imageIconUrl=this.getClass().getClassLoader().getResource("icons/favicon.png");
		ImageIcon icon=new ImageIcon(imageIconUrl);
		setIconImage(icon.getImage());
		//----- always on top ----
		if(_plugin.isRunAsPlugin()){
			this.setAlwaysOnTop(true);
		}

		// Stacks the form panel above the status-bar panel that is added near the end of the
		// constructor.
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

		JPanel pnlPrev = new JPanel();
		getContentPane().add(pnlPrev);
		GridBagLayout gbl_pnlPrev = new GridBagLayout();
		// The grid has ten rows and five columns; row 3 (weight 1.0) and column 4 take all the
		// spare space, so resizing mostly grows the table, which spans rows 2 and 3, and widens
		// the last column.
		gbl_pnlPrev.rowWeights = new double[]{0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
		gbl_pnlPrev.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 1.0};
		gbl_pnlPrev.rowHeights = new int[]{29, 0, 33, 189, 13, 0, 0, 0, 0, 0};
		gbl_pnlPrev.columnWidths = new int[]{150, 114, 80, 80, 80};
		pnlPrev.setLayout(gbl_pnlPrev);
		JLabel label_1;

		rdbtnCreateNewChannel = new JRadioButton("Create New Channel");
		rdbtnCreateNewChannel.setFont(new Font("MS UI Gothic", Font.BOLD, 12));
		// buttonGroup is a field initializer, which runs before this constructor body, so it
		// already exists here and makes the two radios exclusive.
		buttonGroup.add(rdbtnCreateNewChannel);
		GridBagConstraints gbc_rdbtnCreateNewChannel = new GridBagConstraints();
		gbc_rdbtnCreateNewChannel.gridwidth = 2;
		gbc_rdbtnCreateNewChannel.anchor = GridBagConstraints.WEST;
		gbc_rdbtnCreateNewChannel.insets = new Insets(0, 0, 5, 5);
		gbc_rdbtnCreateNewChannel.gridx = 0;
		gbc_rdbtnCreateNewChannel.gridy = 0;
		pnlPrev.add(rdbtnCreateNewChannel, gbc_rdbtnCreateNewChannel);
		rdbtnCreateNewChannel.addActionListener(this);
		// Create mode is the starting choice; setSelected does not fire an ActionEvent, so
		// rdoEnable does not run here.
		rdbtnCreateNewChannel.setSelected(true);

		lblrequiredField = new JLabel("*Required field ");
		GridBagConstraints gbc_lblrequiredField = new GridBagConstraints();
		gbc_lblrequiredField.anchor = GridBagConstraints.EAST;
		gbc_lblrequiredField.insets = new Insets(0, 0, 5, 0);
		gbc_lblrequiredField.gridx = 4;
		gbc_lblrequiredField.gridy = 0;
		pnlPrev.add(lblrequiredField, gbc_lblrequiredField);




		rdbtnUpdateChannel = new JRadioButton("Update Channel");
		rdbtnUpdateChannel.setFont(new Font("MS UI Gothic", Font.BOLD, 12));
		buttonGroup.add(rdbtnUpdateChannel);
		GridBagConstraints gbc_rdbtnUpdateChannel = new GridBagConstraints();
		gbc_rdbtnUpdateChannel.anchor = GridBagConstraints.WEST;
		gbc_rdbtnUpdateChannel.gridwidth = 2;
		gbc_rdbtnUpdateChannel.insets = new Insets(0, 0, 5, 5);
		gbc_rdbtnUpdateChannel.gridx = 0;
		gbc_rdbtnUpdateChannel.gridy = 1;
		pnlPrev.add(rdbtnUpdateChannel, gbc_rdbtnUpdateChannel);
		// Both radios reach actionPerformed, which hands either one to rdoEnable; rdoEnable then
		// checks which radio is selected.
		rdbtnUpdateChannel.addActionListener(this);

		// The four arrays are parallel, so index i of each gives one column's heading, width,
		// row-Map key and cell type; the datacols keys are the same keys ChannelFrameBG reads from
		// a row.
		String[] colnames={"ID","Name","Access","Share","Regist Date"};
		int[] colsizes={10,130,70,50,50};
		String[] datacols={"id","name","publish","addmodel","insertdate"};
		SimplifiedJTable.EnumColType[] coltypes={SimplifiedJTable.EnumColType.LABEL_STRING,SimplifiedJTable.EnumColType.LABEL_STRING,SimplifiedJTable.EnumColType.LABEL_STRING,SimplifiedJTable.EnumColType.LABEL_STRING,SimplifiedJTable.EnumColType.LABEL_STRING};
		tblChannel = new SimplifiedJTable(colnames, colsizes, datacols, coltypes);
		// Sends the table's selection, cell-drawing and button callbacks to this frame.
		tblChannel.setListener(this);

		scrollPaneTbl = new JScrollPane();
		GridBagConstraints gbc_scrollPane_1 = new GridBagConstraints();
		gbc_scrollPane_1.insets = new Insets(0, 0, 5, 0);
		// Spans rows 2 and 3 across all five columns, so the table gets the row that stretches.
		gbc_scrollPane_1.gridheight = 2;
		gbc_scrollPane_1.gridwidth = 5;
		gbc_scrollPane_1.fill = GridBagConstraints.BOTH;
		gbc_scrollPane_1.gridx = 0;
		gbc_scrollPane_1.gridy = 2;
		pnlPrev.add(scrollPaneTbl, gbc_scrollPane_1);
		scrollPaneTbl.setViewportView(tblChannel);

		JLabel lblChannelIdCap = new JLabel("Channel ID :");
		lblChannelIdCap.setFont(new Font("MS UI Gothic", Font.BOLD, 12));
		GridBagConstraints gbc_lblChannelId= new GridBagConstraints();
		gbc_lblChannelId.anchor = GridBagConstraints.EAST;
		gbc_lblChannelId.insets = new Insets(0, 0, 5, 5);
		gbc_lblChannelId.gridx = 0;
		gbc_lblChannelId.gridy = 4;
		pnlPrev.add(lblChannelIdCap, gbc_lblChannelId);

		// Placeholder text; rdoEnable and setEditFromMap overwrite it with an id, an
		// auto-numbering marker or an empty string.
		lblChannelid = new JLabel("ChannelID");
		GridBagConstraints gbc_lblChannelid = new GridBagConstraints();
		gbc_lblChannelid.anchor = GridBagConstraints.WEST;
		gbc_lblChannelid.insets = new Insets(0, 0, 5, 5);
		gbc_lblChannelid.gridx = 1;
		gbc_lblChannelid.gridy = 4;
		pnlPrev.add(lblChannelid, gbc_lblChannelid);


		JLabel lblChannelName = new JLabel("*Channel Name :");
		lblChannelName.setFont(new Font("MS UI Gothic", Font.BOLD, 12));
		GridBagConstraints gbc_lblChannelName = new GridBagConstraints();
		gbc_lblChannelName.anchor = GridBagConstraints.EAST;
		gbc_lblChannelName.insets = new Insets(0, 0, 5, 5);
		gbc_lblChannelName.gridx = 0;
		gbc_lblChannelName.gridy = 5;
		pnlPrev.add(lblChannelName, gbc_lblChannelName);

		
		txtChName = new LimitedJField(16);
		GridBagConstraints gbc_textField = new GridBagConstraints();
		gbc_textField.gridwidth = 2;
		gbc_textField.insets = new Insets(0, 0, 5, 5);
		gbc_textField.fill = GridBagConstraints.HORIZONTAL;
		gbc_textField.gridx = 1;
		gbc_textField.gridy = 5;
		pnlPrev.add(txtChName, gbc_textField);
		txtChName.setColumns(10);
		// Every change to the name text runs btnEnable, including setText calls made by
		// ChannelFrameBG, so Update and Delete stay enabled only while the name is non-empty.
		txtChName.getDocument().addDocumentListener(this);

		JLabel lblComment = new JLabel("Comment :");
		lblComment.setFont(new Font("MS UI Gothic", Font.BOLD, 12));
		GridBagConstraints gbc_lblComment = new GridBagConstraints();
		gbc_lblComment.anchor = GridBagConstraints.EAST;
		gbc_lblComment.insets = new Insets(0, 0, 5, 5);
		gbc_lblComment.gridx = 0;
		gbc_lblComment.gridy = 6;
		pnlPrev.add(lblComment, gbc_lblComment);

		txtComment = new JTextField();
		GridBagConstraints gbc_textField_1 = new GridBagConstraints();
		gbc_textField_1.gridwidth = 4;
		gbc_textField_1.insets = new Insets(0, 0, 5, 0);
		gbc_textField_1.fill = GridBagConstraints.HORIZONTAL;
		gbc_textField_1.gridx = 1;
		gbc_textField_1.gridy = 6;
		pnlPrev.add(txtComment, gbc_textField_1);
		txtComment.setColumns(10);



		JLabel lblChannelAccess = new JLabel("Channel Access :");
		lblChannelAccess.setFont(new Font("MS UI Gothic", Font.BOLD, 12));
		GridBagConstraints gbc_lblChannelAccess = new GridBagConstraints();
		gbc_lblChannelAccess.anchor = GridBagConstraints.EAST;
		gbc_lblChannelAccess.insets = new Insets(0, 0, 5, 5);
		gbc_lblChannelAccess.gridx = 0;
		gbc_lblChannelAccess.gridy = 7;
		pnlPrev.add(lblChannelAccess, gbc_lblChannelAccess);

		// Starts empty; ChannelFrameBG.init adds Private and then Public, so index 0 means Private
		// and index 1 means Public.
		cboAccess = new JComboBox();
		GridBagConstraints gbc_comboBox = new GridBagConstraints();
		gbc_comboBox.insets = new Insets(0, 0, 5, 5);
		gbc_comboBox.fill = GridBagConstraints.HORIZONTAL;
		gbc_comboBox.gridx = 1;
		gbc_comboBox.gridy = 7;
		pnlPrev.add(cboAccess, gbc_comboBox);
		// Only the access combo has a listener; through cboEnable, choosing Private resets share
		// to No and locks it.
		cboAccess.addActionListener(this);

		JLabel lblShareWithPublic = new JLabel("Share with Public user :");
		lblShareWithPublic.setFont(new Font("MS UI Gothic", Font.BOLD, 12));
		GridBagConstraints gbc_lblShareWithPublic = new GridBagConstraints();
		gbc_lblShareWithPublic.anchor = GridBagConstraints.EAST;
		gbc_lblShareWithPublic.insets = new Insets(0, 0, 5, 5);
		gbc_lblShareWithPublic.gridx = 0;
		gbc_lblShareWithPublic.gridy = 8;
		pnlPrev.add(lblShareWithPublic, gbc_lblShareWithPublic);

		// init fills it with No and then Yes; its enabled state follows cboAccess, and it has no
		// listener of its own.
		cboShare = new JComboBox();
		GridBagConstraints gbc_comboBox_1 = new GridBagConstraints();
		gbc_comboBox_1.insets = new Insets(0, 0, 5, 5);
		gbc_comboBox_1.fill = GridBagConstraints.HORIZONTAL;
		gbc_comboBox_1.gridx = 1;
		gbc_comboBox_1.gridy = 8;
		pnlPrev.add(cboShare, gbc_comboBox_1);


		// Shown only in update mode; rdoEnable switches its visibility.
		btnDelete = new JButton("Delete");
		GridBagConstraints gbc_btnDelete = new GridBagConstraints();
		gbc_btnDelete.insets = new Insets(0, 0, 0, 5);
		gbc_btnDelete.gridx = 2;
		gbc_btnDelete.gridy = 9;
		pnlPrev.add(btnDelete, gbc_btnDelete);
		btnDelete.addActionListener(this);





		btnUpdate = new JButton("Update");
		GridBagConstraints gbc_btnUpdate = new GridBagConstraints();
		gbc_btnUpdate.insets = new Insets(0, 0, 0, 5);
		gbc_btnUpdate.gridx = 3;
		gbc_btnUpdate.gridy = 9;
		pnlPrev.add(btnUpdate, gbc_btnUpdate);
		btnUpdate.addActionListener(this);

		btnClose = new JButton("Close");
		GridBagConstraints gbc_btnClose = new GridBagConstraints();
		gbc_btnClose.gridx = 4;
		gbc_btnClose.gridy = 9;
		pnlPrev.add(btnClose, gbc_btnClose);
		btnClose.addActionListener(this);
		// Hidden from the start, although ChannelFrameBG still switches its enabled state together
		// with the other controls.
		btnClose.setVisible(false);

		// The status bar sits below the form; lblStatus shows the loading, updating and deleting
		// messages that ChannelFrameBG sets.
		JPanel panel = new JPanel();
		panel.setBorder(new EtchedBorder(EtchedBorder.RAISED, null, null));
		getContentPane().add(panel);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[]{0, 31, 0};
		gbl_panel.rowHeights = new int[]{22, 0};
		// Column 0 takes the spare width so the status text can stretch across the bar.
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

		label_1 = new JLabel(" ");
		GridBagConstraints gbc_label_1 = new GridBagConstraints();
		gbc_label_1.gridx = 1;
		gbc_label_1.gridy = 0;
		panel.add(label_1, gbc_label_1);


		try {
			// UIManager settings are global, so this sets the platform look and feel for the whole
			// application; updateComponentTreeUI then reapplies it to the components already built
			// above.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			SwingUtilities.updateComponentTreeUI(this);
		} catch (Exception e) {
			// On failure the stack trace is printed and the window keeps the look and feel it
			// already had.
			e.printStackTrace();
		}
		this.setSize(564, 531);
		// A null argument centres the window on the screen.
		this.setLocationRelativeTo(null);

	}

	//-----------------------------------------
	// member components
	//-----------------------------------------
	private final ButtonGroup buttonGroup = new ButtonGroup();
	/**
	 * Package-private so that ChannelFrameBG, in the same package, can read and change these
	 * components directly.
	 */
	JLabel lblStatus;
	SimplifiedJTable tblChannel;
	JScrollPane scrollPaneTbl;
	JRadioButton rdbtnCreateNewChannel;
	JRadioButton rdbtnUpdateChannel;
	
	JTextField txtChName;
	JTextField txtComment;
	JComboBox cboAccess;
	JComboBox cboShare;
	JLabel lblChannelid;
	JButton btnUpdate;
	JButton btnClose;
	JButton btnDelete;

	private JLabel lblrequiredField;
	//-----------------------------------------
	// action listener
	//-----------------------------------------
	/* (非 Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Dispatches on the component that fired; cboShare has no listener and never arrives here.
		if(e.getSource()==btnClose){
			// Hides the window without disposing it, so init can show the same frame again.
			this.setVisible(false);
		}else if(e.getSource()==btnUpdate){
			bgclass.update();
		}else if(e.getSource()==btnDelete){
			bgclass.delete();
		}else if(e.getSource()==rdbtnCreateNewChannel){
			bgclass.rdoEnable();
		}else if(e.getSource()==rdbtnUpdateChannel){
			bgclass.rdoEnable();
		}else if(e.getSource()==cboAccess){
			// JComboBox also fires this when code changes its selection, as init's addItem calls
			// do; at that moment cboShare may still be empty, and cboEnable's item-count check
			// returns early for that case.
			bgclass.cboEnable();
		}
	}


	/* (非 Javadoc)
	 * @see org.calvitor.plus.plugin.components.SimplifiedJTableListener#valueChanged(javax.swing.event.ListSelectionEvent, int)
	 */
	@Override
	public void valueChanged(ListSelectionEvent e, int row) {
		// Acts only on events from the channel table's selection model and passes the selected row
		// index on.
		if(e.getSource()==tblChannel.getSelectionModel()){
			bgclass.channelListValueChanged(e,row);
		}
	}
	/* (非 Javadoc)
	 * @see org.calvitor.plus.plugin.components.SimplifiedJTableListener#buttonClicked(java.awt.event.MouseEvent, int, int)
	 */
	@Override
	public void buttonClicked(MouseEvent e, int row, int col) {
	}
	/* (非 Javadoc)
	 * @see org.calvitor.plus.plugin.components.SimplifiedJTableListener#mouseDblClicked(java.awt.event.MouseEvent, int, int)
	 */
	@Override
	public void mouseDblClicked(MouseEvent e, int row, int col) {
	}


	/* (非 Javadoc)
	 * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
	 */
	@Override
	public void insertUpdate(DocumentEvent e) {
		// All three document callbacks recompute the Update and Delete state from the current name
		// text.
		bgclass.btnEnable();
	}


	/* (非 Javadoc)
	 * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
	 */
	@Override
	public void removeUpdate(DocumentEvent e) {
		bgclass.btnEnable();
	}


	/* (非 Javadoc)
	 * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
	 */
	@Override
	public void changedUpdate(DocumentEvent e) {
		bgclass.btnEnable();
	}



	/* (非 Javadoc)
	 * @see org.calvitor.plus.plugin.components.SimplifiedJTableListener#drawCellData(org.calvitor.plus.plugin.components.SimplifiedJTable, int, int, java.util.Map, java.lang.String, java.lang.String)
	 */
	@Override
	public String drawCellData(SimplifiedJTable source, int row, int col,
			Map rowData, String columnTitle, String columnDataTitle) {
		// Returns null for any table other than tblChannel; ChannelFrameBG also returns null for
		// columns other than publish and addmodel.
		String ret=null;
		if(source==tblChannel){
			// columnDataTitle, the row-Map key such as publish, is passed instead of the heading
			// because drawChannelData compares it with data keys.
			ret= bgclass.drawChannelData(row,col,rowData,columnDataTitle);
		}
		return ret;
	}


	/* (非 Javadoc)
	 * @see org.calvitor.plus.plugin.components.SimplifiedJTableListener#isButtonEnabled(org.calvitor.plus.plugin.components.SimplifiedJTable, int, int, java.util.Map, java.lang.String, java.lang.String)
	 */
	@Override
	public boolean isButtonEnabled(SimplifiedJTable source, int row, int col,
			Map rowData, String columnTitle, String columnDataTitle) {
		// Always true; the channel table is built with LABEL_STRING columns only.
		return true;
	}
}
