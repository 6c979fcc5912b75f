package org.calvitor.plus.plugin.frame.directregister;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.calvitor.plus.plugin.PlusRegPlugin;
import org.calvitor.plus.plugin.components.LimitedJField;
import org.calvitor.plus.plugin.components.MappedJComboBox;
import org.calvitor.plus.plugin.components.MappedJList;

@SuppressWarnings("serial")
public class RegisterFrame extends JFrame implements ActionListener, DocumentListener {
	/**
	 * Source of the run-mode flags read in the constructor and in the window-closing handler; it
	 * is also passed to FileInfoDialog through getPlugin.
	 */
	private PlusRegPlugin plugin;
	/**
	 * Receives every event this frame handles. It is assigned before any widget exists and is
	 * never reassigned here.
	 */
	public RegisterFrameBG bgclass = null;

	private static final long serialVersionUID = 1L;
	/**
	 * Public, and registered both as an action source and as a document source, so pressing Enter
	 * and every single edit both lead to btnEnable.
	 */
	public JTextField txtModelTitle;
	JLabel lblSelectedModel,lblStatus;
	ButtonGroup bg;
	/**
	 * btnRegist, btnSelectModel and btnFileInfo start disabled. Nothing in this class enables them
	 * again.
	 */
	JButton btnRegist,btnFile,btnSelectModel,btnClear,btnAdd,btnDel,btnAddChannel,btnDelChannel,btnFileInfo;
	JRadioButton rdbtnNew,rdbtnNextVersionOf;
	JLabel lblFilename,lblPrev,lblCreator,lblComment,lblReference,lblCopyrightTitle,lblChannels,lblRegistrant;
	JMenuItem mnuChannelMng;
	JTextField txtCreator,txtRef,txtCopyright;
	JEditorPane dtrpnComment;
	JLabel lblPrevID;
	JList listRef;
	MappedJComboBox cboChannels;
	MappedJList listChannel;
	private JScrollPane scrollPane;
	private JScrollPane scrollPane_1;
	private JScrollPane scrollPane_2;
	private JLabel lblDummylt;
	private JLabel lblDummyrt;
	private JPanel panel_4;
	private JPanel panel_5;
	private JPanel panel_1;
	private JPanel panel_2;
	private JPanel panel_6;
	private JPanel panel_7;
	private JLabel label_1;
	private JLabel label_2;
	private JLabel lblfieldIsRequired;
	private JLabel lblSelectedFile;
	private JLabel lblNewLabel;
	private JMenuItem mnuModelMng;
	
	/**
	 * Create the frame.
	 */
	public RegisterFrame(PlusRegPlugin _plugin) {
		//アイコンを追加。
		
		this.plugin = _plugin;
		// Must run before any listener is registered, because every handler dereferences bgclass.
		// The widget fields are all still null at this point, so anything the RegisterFrameBG
		// constructor reads from this frame is null.
		this.bgclass = new RegisterFrameBG(this);
		setTitle("calviTor+ Register");
		// getResource returns null when icons/favicon.png is not on the classpath of this class's
		// loader.
		URL imageIconUrl = this.getClass().getClassLoader().getResource("icons/favicon.png");
		ImageIcon icon = new ImageIcon(imageIconUrl);
    	this.setIconImage(icon.getImage());
    	
    	//プラグインとして動作する場合は常に最前面に表示
    	if (_plugin.isRunAsPlugin()) {
    		this.setAlwaysOnTop(true);
    	}    	
		// NORTH holds panel_6 (mode choice, file and title), CENTER holds panel_1 (metadata form
		// plus Register/Clear), and SOUTH holds the status bar.
		getContentPane().setLayout(new BorderLayout(0, 0));
		
		// The group makes the two mode radio buttons mutually exclusive, so exactly one of
		// new-model and new-version is selected after the first selection below.
		bg = new ButtonGroup();
		
		panel_6 = new JPanel();
		getContentPane().add(panel_6, BorderLayout.NORTH);
		panel_6.setLayout(new BorderLayout(0, 0));
		
		JPanel pnlPrev = new JPanel();
		panel_6.add(pnlPrev, BorderLayout.NORTH);
		pnlPrev.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		GridBagLayout gbl_pnlPrev = new GridBagLayout();
		// Row 0 and column 4 carry the only nonzero weights, so all spare height goes to the first
		// row and all spare width goes to the column holding lblSelectedModel.
		gbl_pnlPrev.rowWeights = new double[]{1.0, 0.0, 0.0};
		gbl_pnlPrev.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0};
		gbl_pnlPrev.rowHeights = new int[] {33, 0, 0};
		gbl_pnlPrev.columnWidths = new int[] {16, 22, 0, 78, 159, 56, 54};
		pnlPrev.setLayout(gbl_pnlPrev);
		
		rdbtnNew = new JRadioButton("Register a new model");
		rdbtnNew.setFont(new Font("MS UI Gothic", Font.BOLD, 12));
		GridBagConstraints gbc_rdbtnNew = new GridBagConstraints();
		gbc_rdbtnNew.gridwidth = 3;
		gbc_rdbtnNew.anchor = GridBagConstraints.WEST;
		gbc_rdbtnNew.insets = new Insets(0, 0, 5, 5);
		gbc_rdbtnNew.gridx = 1;
		gbc_rdbtnNew.gridy = 0;
		pnlPrev.add(rdbtnNew, gbc_rdbtnNew);
		rdbtnNew.addActionListener(this);
		// setSelected fires no ActionEvent, so rdoChange is not called at startup. The disabled
		// Select model button below is set by hand to match this default.
		rdbtnNew.setSelected(true);
		bg.add(rdbtnNew);
		
		lblfieldIsRequired = new JLabel("*Required field ");
		GridBagConstraints gbc_lblfieldIsRequired = new GridBagConstraints();
		gbc_lblfieldIsRequired.gridwidth = 2;
		gbc_lblfieldIsRequired.anchor = GridBagConstraints.EAST;
		gbc_lblfieldIsRequired.insets = new Insets(0, 0, 5, 0);
		gbc_lblfieldIsRequired.gridx = 5;
		gbc_lblfieldIsRequired.gridy = 0;
		pnlPrev.add(lblfieldIsRequired, gbc_lblfieldIsRequired);
		
		rdbtnNextVersionOf = new JRadioButton("Register as a new version of the existing model");
		rdbtnNextVersionOf.setFont(new Font("MS UI Gothic", Font.BOLD, 12));
		GridBagConstraints gbc_rdbtnNextVersionOf = new GridBagConstraints();
		gbc_rdbtnNextVersionOf.gridwidth = 4;
		gbc_rdbtnNextVersionOf.anchor = GridBagConstraints.WEST;
		gbc_rdbtnNextVersionOf.insets = new Insets(0, 0, 5, 5);
		gbc_rdbtnNextVersionOf.gridx = 1;
		gbc_rdbtnNextVersionOf.gridy = 1;
		pnlPrev.add(rdbtnNextVersionOf, gbc_rdbtnNextVersionOf);
		rdbtnNextVersionOf.addActionListener(this);
		bg.add(rdbtnNextVersionOf);
		
		btnSelectModel = new JButton("Select model");
		btnSelectModel.addActionListener(this);
		// Disabled to match the default new-model choice; radio changes are handed to rdoChange.
		btnSelectModel.setEnabled(false);
		GridBagConstraints gbc_btnSelectModel = new GridBagConstraints();
		gbc_btnSelectModel.insets = new Insets(0, 0, 0, 5);
		gbc_btnSelectModel.gridx = 3;
		gbc_btnSelectModel.gridy = 2;
		pnlPrev.add(btnSelectModel, gbc_btnSelectModel);
		
		lblSelectedModel = new JLabel("modelname");
		GridBagConstraints gbc_lblNewLabel_11 = new GridBagConstraints();
		gbc_lblNewLabel_11.insets = new Insets(0, 0, 0, 5);
		gbc_lblNewLabel_11.anchor = GridBagConstraints.WEST;
		gbc_lblNewLabel_11.gridx = 4;
		gbc_lblNewLabel_11.gridy = 2;
		pnlPrev.add(lblSelectedModel, gbc_lblNewLabel_11);
		
		lblPrev = new JLabel("Prev. ID :");
		GridBagConstraints gbc_lblPrev = new GridBagConstraints();
		gbc_lblPrev.anchor = GridBagConstraints.EAST;
		gbc_lblPrev.insets = new Insets(0, 0, 0, 5);
		gbc_lblPrev.gridx = 5;
		gbc_lblPrev.gridy = 2;
		pnlPrev.add(lblPrev, gbc_lblPrev);
		lblPrev.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
		// The Prev. ID caption starts hidden while lblPrevID next to it stays visible with its
		// placeholder text.
		lblPrev.setVisible(false);
		
		lblPrevID = new JLabel("prev ");
		GridBagConstraints gbc_lblPrevID = new GridBagConstraints();
		gbc_lblPrevID.anchor = GridBagConstraints.WEST;
		gbc_lblPrevID.gridx = 6;
		gbc_lblPrevID.gridy = 2;
		pnlPrev.add(lblPrevID, gbc_lblPrevID);
		
		panel_7 = new JPanel();
		panel_7.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		panel_6.add(panel_7, BorderLayout.SOUTH);
		GridBagLayout gbl_panel_7 = new GridBagLayout();
		gbl_panel_7.columnWidths = new int[] {10, 75, 61, 236, 86, 0, 0};
		gbl_panel_7.rowHeights = new int[] {21, 0, 0};
		// Column 3 is the only weighted column, so the model-title field spanning columns 2 to 4
		// grows with the window. The trailing Double.MIN_VALUE entries give the unused last slot a
		// near-zero weight.
		gbl_panel_7.columnWeights = new double[]{0.0, 0.0, 0.0, 1.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_panel_7.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		panel_7.setLayout(gbl_panel_7);
		
		label_1 = new JLabel("");
		GridBagConstraints gbc_label_1 = new GridBagConstraints();
		gbc_label_1.insets = new Insets(0, 0, 5, 5);
		gbc_label_1.gridx = 0;
		gbc_label_1.gridy = 0;
		panel_7.add(label_1, gbc_label_1);
		
		lblSelectedFile = new JLabel("*Selected File:");
		lblSelectedFile.setFont(new Font("MS UI Gothic", Font.BOLD, 12));
		GridBagConstraints gbc_lblSelectedFile = new GridBagConstraints();
		gbc_lblSelectedFile.anchor = GridBagConstraints.EAST;
		gbc_lblSelectedFile.insets = new Insets(0, 0, 5, 5);
		gbc_lblSelectedFile.gridx = 1;
		gbc_lblSelectedFile.gridy = 0;
		panel_7.add(lblSelectedFile, gbc_lblSelectedFile);
		
		// Nesting the file button and the filename label in one BorderLayout panel keeps the name
		// directly right of the button, while the panel itself spans grid columns 2 and 3.
		panel_4 = new JPanel();
		GridBagConstraints gbc_panel_4 = new GridBagConstraints();
		gbc_panel_4.insets = new Insets(0, 0, 5, 5);
		gbc_panel_4.gridwidth = 2;
		gbc_panel_4.anchor = GridBagConstraints.NORTHWEST;
		gbc_panel_4.gridx = 2;
		gbc_panel_4.gridy = 0;
		panel_7.add(panel_4, gbc_panel_4);
		panel_4.setLayout(new BorderLayout(0, 0));
		
		btnFile = new JButton("file");
		panel_4.add(btnFile, BorderLayout.WEST);
		
		panel_5 = new JPanel();
		panel_4.add(panel_5, BorderLayout.CENTER);
		panel_5.setLayout(new BorderLayout(0, 0));
		
		// Two spaces act as a fixed gap between the file button and the filename.
		lblNewLabel = new JLabel("  ");
		panel_5.add(lblNewLabel, BorderLayout.WEST);
		
		lblFilename = new JLabel(" ");
		panel_5.add(lblFilename, BorderLayout.CENTER);
		
		btnFileInfo = new JButton("file info");
		GridBagConstraints gbc_btnFileInfo = new GridBagConstraints();
		gbc_btnFileInfo.insets = new Insets(0, 0, 5, 5);
		gbc_btnFileInfo.gridx = 4;
		gbc_btnFileInfo.gridy = 0;
		panel_7.add(btnFileInfo, gbc_btnFileInfo);
		btnFileInfo.addActionListener(this);
		// Starts disabled; the click is handled by opening FileInfoDialog in actionPerformed.
		btnFileInfo.setEnabled(false);
		
		label_2 = new JLabel(" ");
		GridBagConstraints gbc_label_2 = new GridBagConstraints();
		gbc_label_2.insets = new Insets(0, 0, 5, 0);
		gbc_label_2.gridx = 5;
		gbc_label_2.gridy = 0;
		panel_7.add(label_2, gbc_label_2);
		
		JLabel lblModelTitle = new JLabel("*Model Title :");
		lblModelTitle.setFont(new Font("MS UI Gothic", Font.BOLD, 12));
		GridBagConstraints gbc_lblModelTitle = new GridBagConstraints();
		gbc_lblModelTitle.anchor = GridBagConstraints.EAST;
		gbc_lblModelTitle.insets = new Insets(0, 0, 0, 5);
		gbc_lblModelTitle.gridx = 1;
		gbc_lblModelTitle.gridy = 1;
		panel_7.add(lblModelTitle, gbc_lblModelTitle);
		
		// The constructor argument 50 goes to LimitedJField. The setColumns(50) below only sets
		// the preferred display width, counted in character columns.
		txtModelTitle = new LimitedJField(50);
		GridBagConstraints gbc_txtModelTitle = new GridBagConstraints();
		gbc_txtModelTitle.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtModelTitle.gridwidth = 3;
		gbc_txtModelTitle.insets = new Insets(0, 0, 0, 5);
		gbc_txtModelTitle.gridx = 2;
		gbc_txtModelTitle.gridy = 1;
		panel_7.add(txtModelTitle, gbc_txtModelTitle);
		txtModelTitle.setColumns(50);
		txtModelTitle.addActionListener(this);
		// Each insertion or removal in the title reaches insertUpdate or removeUpdate, which call
		// btnEnable. The Register button state is therefore re-evaluated per keystroke, not only
		// when Enter is pressed.
		txtModelTitle.getDocument().addDocumentListener(this);
		// The file button is registered here rather than where it is built. Dispatch compares
		// sources, so the order of registration has no effect.
		btnFile.addActionListener(this);
		
		
		panel_1 = new JPanel();
		getContentPane().add(panel_1, BorderLayout.CENTER);
		panel_1.setLayout(new BorderLayout(0, 0));
		
		//FirstPanel
		JPanel panel_3 = new JPanel();
		panel_3.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		panel_1.add(panel_3);
		GridBagLayout gbl_panel_2 = new GridBagLayout();
		gbl_panel_2.columnWidths = new int[] {0, 81, 82, 45, 75, 0, 0};
		// Rows 2, 5, 8 and 11 are 10-pixel spacers between the form sections. Row 4, the comment
		// editor, is the only row with weight, so it absorbs all extra height; rows 7 and 13 keep
		// their 70-pixel list heights.
		gbl_panel_2.rowHeights = new int[] {36, 0, 10, 0, 80, 10, 0, 70, 10, 0, 0, 10, 0, 70, 27, 0};
		gbl_panel_2.columnWeights = new double[]{0.0, 0.0, 1.0, 1.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_panel_2.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		panel_3.setLayout(gbl_panel_2);
		
		// Blank labels in columns 0 and 5 hold open the left and right margins of the grid.
		lblDummylt = new JLabel(" ");
		GridBagConstraints gbc_lblDummylt = new GridBagConstraints();
		gbc_lblDummylt.insets = new Insets(0, 0, 5, 5);
		gbc_lblDummylt.gridx = 0;
		gbc_lblDummylt.gridy = 0;
		panel_3.add(lblDummylt, gbc_lblDummylt);
		
		lblCreator = new JLabel("*Creator :");
		lblCreator.setFont(new Font("MS UI Gothic", Font.BOLD, 12));
		GridBagConstraints gbc_lblCreator = new GridBagConstraints();
		gbc_lblCreator.anchor = GridBagConstraints.SOUTHWEST;
		gbc_lblCreator.insets = new Insets(0, 0, 5, 5);
		gbc_lblCreator.gridx = 1;
		gbc_lblCreator.gridy = 0;
		panel_3.add(lblCreator, gbc_lblCreator);
		
		lblDummyrt = new JLabel(" ");
		GridBagConstraints gbc_lblDummyrt = new GridBagConstraints();
		gbc_lblDummyrt.insets = new Insets(0, 0, 5, 0);
		gbc_lblDummyrt.gridx = 5;
		gbc_lblDummyrt.gridy = 0;
		panel_3.add(lblDummyrt, gbc_lblDummyrt);
		
		txtCreator = new LimitedJField(100);
		GridBagConstraints gbc_txtCreator = new GridBagConstraints();
		gbc_txtCreator.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtCreator.gridwidth = 4;
		gbc_txtCreator.insets = new Insets(0, 0, 5, 5);
		gbc_txtCreator.gridx = 1;
		gbc_txtCreator.gridy = 1;
		panel_3.add(txtCreator, gbc_txtCreator);
		txtCreator.setColumns(10);
		txtCreator.getDocument().addDocumentListener(this);
		
		lblComment = new JLabel("Comment :");
		lblComment.setFont(new Font("MS UI Gothic", Font.BOLD, 12));
		GridBagConstraints gbc_lblComment = new GridBagConstraints();
		gbc_lblComment.anchor = GridBagConstraints.WEST;
		gbc_lblComment.insets = new Insets(0, 0, 5, 5);
		gbc_lblComment.gridx = 1;
		gbc_lblComment.gridy = 3;
		panel_3.add(lblComment, gbc_lblComment);
		
		scrollPane_1 = new JScrollPane();
		GridBagConstraints gbc_scrollPane_1 = new GridBagConstraints();
		gbc_scrollPane_1.gridwidth = 4;
		gbc_scrollPane_1.insets = new Insets(0, 0, 5, 5);
		gbc_scrollPane_1.fill = GridBagConstraints.BOTH;
		gbc_scrollPane_1.gridx = 1;
		gbc_scrollPane_1.gridy = 4;
		panel_3.add(scrollPane_1, gbc_scrollPane_1);
		
		dtrpnComment = new JEditorPane();
		scrollPane_1.setViewportView(dtrpnComment);
		
		lblReference = new JLabel("References :");
		lblReference.setFont(new Font("MS UI Gothic", Font.BOLD, 12));
		GridBagConstraints gbc_lblReference = new GridBagConstraints();
		gbc_lblReference.anchor = GridBagConstraints.SOUTHWEST;
		gbc_lblReference.insets = new Insets(0, 0, 5, 5);
		gbc_lblReference.gridx = 1;
		gbc_lblReference.gridy = 6;
		panel_3.add(lblReference, gbc_lblReference);
		
		btnAdd = new JButton("Add new reference");
		btnAdd.addActionListener(this);
		GridBagConstraints gbc_btnAdd = new GridBagConstraints();
		gbc_btnAdd.insets = new Insets(0, 0, 5, 5);
		gbc_btnAdd.gridx = 2;
		gbc_btnAdd.gridy = 6;
		panel_3.add(btnAdd, gbc_btnAdd);
		
		btnDel = new JButton("Del Selected reference");
		btnDel.addActionListener(this);
		GridBagConstraints gbc_btnDel = new GridBagConstraints();
		gbc_btnDel.anchor = GridBagConstraints.WEST;
		gbc_btnDel.insets = new Insets(0, 0, 5, 5);
		gbc_btnDel.gridx = 3;
		gbc_btnDel.gridy = 6;
		panel_3.add(btnDel, gbc_btnDel);
		
		txtRef = new LimitedJField(50);
		GridBagConstraints gbc_txtRef = new GridBagConstraints();
		gbc_txtRef.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtRef.insets = new Insets(0, 0, 5, 5);
		gbc_txtRef.gridx = 4;
		gbc_txtRef.gridy = 6;
		panel_3.add(txtRef, gbc_txtRef);
		txtRef.setColumns(10);
		// The reference text field occupies column 4 of the references row but starts hidden.
		txtRef.setVisible(false);
		
		scrollPane = new JScrollPane();
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.gridwidth = 4;
		gbc_scrollPane.insets = new Insets(0, 0, 5, 5);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 1;
		gbc_scrollPane.gridy = 7;
		panel_3.add(scrollPane, gbc_scrollPane);
		
		// A DefaultListModel is a mutable model, so entries can be added and removed after
		// creation. Single selection means the delete button has at most one selected entry.
		listRef = new JList(new DefaultListModel());
		scrollPane.setViewportView(listRef);
		listRef.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		lblCopyrightTitle = new JLabel("Copyright :");
		lblCopyrightTitle.setFont(new Font("MS UI Gothic", Font.BOLD, 12));
		GridBagConstraints gbc_lblCopyrightTitle = new GridBagConstraints();
		gbc_lblCopyrightTitle.anchor = GridBagConstraints.WEST;
		gbc_lblCopyrightTitle.insets = new Insets(0, 0, 5, 5);
		gbc_lblCopyrightTitle.gridx = 1;
		gbc_lblCopyrightTitle.gridy = 9;
		panel_3.add(lblCopyrightTitle, gbc_lblCopyrightTitle);
		
		txtCopyright = new LimitedJField(200);
		GridBagConstraints gbc_txtCopyright = new GridBagConstraints();
		gbc_txtCopyright.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtCopyright.gridwidth = 4;
		gbc_txtCopyright.insets = new Insets(0, 0, 5, 5);
		gbc_txtCopyright.gridx = 1;
		gbc_txtCopyright.gridy = 10;
		panel_3.add(txtCopyright, gbc_txtCopyright);
		txtCopyright.setColumns(10);
		
		lblChannels = new JLabel("Channels :");
		lblChannels.setFont(new Font("MS UI Gothic", Font.BOLD, 12));
		GridBagConstraints gbc_lblChannels = new GridBagConstraints();
		gbc_lblChannels.anchor = GridBagConstraints.SOUTHWEST;
		gbc_lblChannels.insets = new Insets(0, 0, 5, 5);
		gbc_lblChannels.gridx = 1;
		gbc_lblChannels.gridy = 12;
		panel_3.add(lblChannels, gbc_lblChannels);
		
		btnAddChannel = new JButton("Add new channel");
		btnAddChannel.addActionListener(this);
		GridBagConstraints gbc_btnAdd_1 = new GridBagConstraints();
		gbc_btnAdd_1.insets = new Insets(0, 0, 5, 5);
		gbc_btnAdd_1.gridx = 2;
		gbc_btnAdd_1.gridy = 12;
		panel_3.add(btnAddChannel, gbc_btnAdd_1);
		
		btnDelChannel = new JButton("Del selected channel");
		btnDelChannel.addActionListener(this);
		GridBagConstraints gbc_btnDel_1 = new GridBagConstraints();
		gbc_btnDel_1.anchor = GridBagConstraints.WEST;
		gbc_btnDel_1.insets = new Insets(0, 0, 5, 5);
		gbc_btnDel_1.gridx = 3;
		gbc_btnDel_1.gridy = 12;
		panel_3.add(btnDelChannel, gbc_btnDel_1);
		
		cboChannels = new MappedJComboBox();
		GridBagConstraints gbc_cboChannels = new GridBagConstraints();
		gbc_cboChannels.fill = GridBagConstraints.HORIZONTAL;
		gbc_cboChannels.insets = new Insets(0, 0, 5, 5);
		gbc_cboChannels.gridx = 4;
		gbc_cboChannels.gridy = 12;
		panel_3.add(cboChannels, gbc_cboChannels);
		cboChannels.addActionListener(this);
		// The channel combo box keeps its grid cell but starts hidden. Its action events match no
		// branch in actionPerformed and are ignored there.
		cboChannels.setVisible(false);
		
		scrollPane_2 = new JScrollPane();
		GridBagConstraints gbc_scrollPane_2 = new GridBagConstraints();
		gbc_scrollPane_2.gridwidth = 4;
		gbc_scrollPane_2.insets = new Insets(0, 0, 5, 5);
		gbc_scrollPane_2.fill = GridBagConstraints.BOTH;
		gbc_scrollPane_2.gridx = 1;
		gbc_scrollPane_2.gridy = 13;
		panel_3.add(scrollPane_2, gbc_scrollPane_2);
		
		listChannel = new MappedJList();
		scrollPane_2.setViewportView(listChannel);
		
		JLabel lblRegistrantTitle = new JLabel("Registrant :");
		lblRegistrantTitle.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
		GridBagConstraints gbc_lblRegistrantTitle = new GridBagConstraints();
		gbc_lblRegistrantTitle.anchor = GridBagConstraints.WEST;
		gbc_lblRegistrantTitle.insets = new Insets(0, 0, 0, 5);
		gbc_lblRegistrantTitle.gridx = 1;
		gbc_lblRegistrantTitle.gridy = 14;
		panel_3.add(lblRegistrantTitle, gbc_lblRegistrantTitle);
		
		// A single space rather than empty text keeps the label one text line tall before a
		// registrant name is shown.
		lblRegistrant = new JLabel(" ");
		GridBagConstraints gbc_lblRegistrant = new GridBagConstraints();
		gbc_lblRegistrant.anchor = GridBagConstraints.WEST;
		gbc_lblRegistrant.insets = new Insets(0, 0, 0, 5);
		gbc_lblRegistrant.gridx = 2;
		gbc_lblRegistrant.gridy = 14;
		panel_3.add(lblRegistrant, gbc_lblRegistrant);
		
		panel_2 = new JPanel();
		panel_2.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		panel_1.add(panel_2, BorderLayout.SOUTH);
		GridBagLayout gbl_panel_21 = new GridBagLayout();
		gbl_panel_21.columnWidths = new int[] {131, 137, 117, 171, 0};
		gbl_panel_21.rowHeights = new int[]{21, 0};
		// Column 0 is empty but takes all spare width, which pushes the Register and Clear buttons
		// in columns 1 and 2 to the right.
		gbl_panel_21.columnWeights = new double[]{1.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_panel_21.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panel_2.setLayout(gbl_panel_21);
		
		btnRegist = new JButton("Register");
		GridBagConstraints gbc_btnRegist = new GridBagConstraints();
		gbc_btnRegist.anchor = GridBagConstraints.NORTHWEST;
		gbc_btnRegist.insets = new Insets(0, 0, 0, 5);
		gbc_btnRegist.gridx = 1;
		gbc_btnRegist.gridy = 0;
		panel_2.add(btnRegist, gbc_btnRegist);
		btnRegist.addActionListener(this);
		// Starts disabled. btnEnable, run after each title or creator edit, is the path this frame
		// offers for changing that.
		btnRegist.setEnabled(false);
		
		btnClear = new JButton("Clear");
		GridBagConstraints gbc_btnClear = new GridBagConstraints();
		gbc_btnClear.anchor = GridBagConstraints.NORTHWEST;
		gbc_btnClear.insets = new Insets(0, 0, 0, 5);
		gbc_btnClear.gridx = 2;
		gbc_btnClear.gridy = 0;
		panel_2.add(btnClear, gbc_btnClear);
		btnClear.addActionListener(this);
		
		JPanel panel = new JPanel();
		panel.setBorder(new EtchedBorder(EtchedBorder.RAISED, null, null));
		getContentPane().add(panel, BorderLayout.SOUTH);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[] {0, 31, 0};
		gbl_panel.rowHeights = new int[]{22, 0};
		// The status label's column takes all spare width; the blank label in column 1 keeps a
		// small right margin.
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

		JLabel label = new JLabel(" ");
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.gridx = 1;
		gbc_label.gridy = 0;
		panel.add(label, gbc_label);

		// Closing exits the JVM only when the plugin reports neither plugin nor gadget mode.
		// Otherwise the JFrame default close operation, hiding the window, applies and the host
		// process keeps running.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {

				//単独起動時のみアプリケーションを終了する
				if (!_plugin.isRunAsPlugin() && !_plugin.isRunAsGarudaGadget()) {
					System.exit(0);
				}
			}
		});
	//		システムのルックアンドフィールを適用
		try {
		  // setLookAndFeel changes the look for the whole JVM, including host windows in plugin
		  // mode. Because the components already exist, updateComponentTreeUI is needed to restyle
		  // them. On failure the stack trace is printed and the current look stays.
		  UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		  SwingUtilities.updateComponentTreeUI(this);
		}catch (Exception e) {
		  e.printStackTrace();
		}
		// In plugin mode no menu bar is built, so mnuChannelMng and mnuModelMng stay null. Their
		// comparisons in actionPerformed then never match, since an event source is never null.
		if(!_plugin.isRunAsPlugin()) {
			JMenuBar menubar = new JMenuBar();
			setJMenuBar(menubar);
			JMenu menu1 = new JMenu("Tool");
			menubar.add(menu1);
			
			mnuChannelMng = new JMenuItem("Channel Manager");
			menu1.add(mnuChannelMng);
			mnuChannelMng.addActionListener(this);
			// Channel Manager starts disabled, while Model Manager is left enabled.
			mnuChannelMng.setEnabled(false);

			mnuModelMng = new JMenuItem("Model Manager");
			menu1.add(mnuModelMng);
			mnuModelMng.addActionListener(this);
			
		}
		// The size must be set before setLocationRelativeTo(null), which centres the window on the
		// screen using its current size.
		setSize(619, 750);
		setLocationRelativeTo(null);
	}
	
	/**
	 * Package-level accessor, used by actionPerformed to give FileInfoDialog the same plugin this
	 * frame was built with.
	 */
	PlusRegPlugin getPlugin() {
		return this.plugin;
	}
	
	/**
	 * Checks the event source against each widget in turn and calls exactly one RegisterFrameBG
	 * method. The first match wins, and a source with no branch does nothing. Both radio buttons
	 * share rdoChange and pass along the event, so it can see which one fired.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == rdbtnNew) {
			this.bgclass.rdoChange(e);
		} else if (e.getSource() == rdbtnNextVersionOf) {
			this.bgclass.rdoChange(e);
		} else if (e.getSource() == btnFile) {
			this.bgclass.fileBtnClick(e);
		} else if (e.getSource() == btnRegist) {
			this.bgclass.register(e);
		} else if (e.getSource() == btnSelectModel) {
			this.bgclass.getOrgModel();
		} else if (e.getSource() == txtModelTitle) {
			// Pressing Enter in the title field reruns the same button check that document edits
			// trigger.
			this.bgclass.btnEnable();
		} else if (e.getSource() == mnuChannelMng) {
			this.bgclass.openChannelManager();
		} else if (e.getSource() == mnuModelMng) {
			this.bgclass.openModelManager();
		} else if (e.getSource() == btnClear) {
			// Clear hands the reset of the form to setDefault.
			this.bgclass.setDefault();
			
		} else if (e.getSource() == btnAdd) {
			this.bgclass.addRef();
		} else if (e.getSource() == btnDel) {
			this.bgclass.delRef();
		} else if (e.getSource() == btnAddChannel) {
			this.bgclass.addCh();
		} else if (e.getSource() == btnDelChannel) {
			this.bgclass.delCh();
		} else if (e.getSource() == btnFileInfo) {
			// The dialog gets this frame, the plugin and whatever bgclass.getFiledto() returns at
			// the moment of the click.
			FileInfoDialog.showDialog(this, getPlugin(), this.bgclass.getFiledto());
		}
	}
	
	/**
	 * Listeners are registered only on the title and creator documents. The identity check keeps
	 * any other document from reaching btnEnable.
	 */
	@Override
	public void insertUpdate(DocumentEvent e) {
		if (e.getDocument() == txtModelTitle.getDocument() || 
				e.getDocument() == txtCreator.getDocument()) {
			this.bgclass.btnEnable();
		}
	}
	/**
	 * Deleting text re-evaluates the buttons just as inserting does, so clearing a required field
	 * is noticed immediately.
	 */
	@Override
	public void removeUpdate(DocumentEvent e) {
		if (e.getDocument() == txtModelTitle.getDocument() || 
				e.getDocument() == txtCreator.getDocument()) {
			this.bgclass.btnEnable();			
		}
	}
	/**
	 * Attribute-change notifications are treated the same as text edits, so every kind of document
	 * event on the two fields leads to btnEnable.
	 */
	@Override
	public void changedUpdate(DocumentEvent e) {
		if (e.getDocument() == txtModelTitle.getDocument() || 
				e.getDocument() == txtCreator.getDocument()) {
			this.bgclass.btnEnable();			
		}
	}
}
