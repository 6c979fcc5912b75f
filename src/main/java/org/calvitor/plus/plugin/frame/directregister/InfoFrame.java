package org.calvitor.plus.plugin.frame.directregister;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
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

/**
 * Both constructors run the same init; the dialog itself is the listener for its buttons, its
 * channel combo box and the title and creator documents.
 */
public class InfoFrame extends JDialog implements ActionListener, DocumentListener {
	
	private PlusRegPlugin plugin;
	/**
	 * Created in init before any component exists and never replaced, so every handler below
	 * delegates to this one instance.
	 */
	public  InfoFrameBG  bgclass = null;
	
	private static final long serialVersionUID = 1L;
	/**
	 * Component fields have no access modifier so that InfoFrameBG, which resolves from this same
	 * package, can fill and read them.
	 */
	JLabel lblMdelId;
	JTextField txtModelTitle;
	JTextField txtCreator;
	JTextField txtRef;
	JTextField txtCopyright;
	JEditorPane dtrpnComment;
	JLabel lblPrevID;
	JList listRef;
	MappedJComboBox cboChannels;
	MappedJList listChannel;
	JLabel lblRegistrant;
	JButton btnUpdate;
	JButton btnClear;
	JButton btnAdd;
	JButton btnDel;
	JButton btnAddChannel;
	JButton btnDelChannel;
	JButton btnClose;
	JLabel lblStatus;
	JButton btnShare;
	JLabel lblChannels;
	private JScrollPane scrollPane;
	private JScrollPane scrollPane_1;
	private JScrollPane scrollPane_2;
	private JLabel lblDummylt;
	private JLabel lblDummyrt;

	/**
	 * Create the dialog.
	 */
	public InfoFrame(Frame owner, PlusRegPlugin _plugin) {
		super(owner);
		init(_plugin);		
	}
	
	public InfoFrame(Dialog owner, PlusRegPlugin _plugin) {
		super(owner);
		init(_plugin);		
	}

	/**
	 * Assigns plugin before InfoFrameBG is constructed, so getPlugin already returns it at that
	 * point; every component field is still null while that constructor runs.
	 */
	private void init(PlusRegPlugin _plugin) {
		
		plugin = _plugin;
		bgclass = new InfoFrameBG(this);
		setTitle("Model info");		
	    // Loads the window icon through the class loader, so the path is resolved from the
	    // classpath root rather than relative to this class's package.
	    URL imageIconUrl = getClass().getClassLoader().getResource("icons/favicon.png");
		final ImageIcon icon = new ImageIcon(imageIconUrl);
		setIconImage(icon.getImage());
		// Modal, so setVisible(true) on this dialog blocks input to its owner until the dialog is
		// hidden.
		setModal(true);
		getContentPane().setLayout(new BorderLayout(0, 0));
		{
			JPanel contentPanel = new JPanel();
			getContentPane().add(contentPanel);
			final GridBagLayout gbl_contentPanel = new GridBagLayout();
			// Seven entries give six real columns plus the closing MIN_VALUE weight entry that the
			// layout arrays end with; only column 3 has weight 1.0, so extra width all goes there.
			gbl_contentPanel.columnWidths = new int[] {0, 0, 169, 229, 30, 0, 0};
			// Rows of height 10 (3, 6, 9, 12, 15) are empty spacers between sections, and rows 8,
			// 11 and 17 hold the comment, reference and channel scroll panes at a 70-pixel base
			// height.
			gbl_contentPanel.rowHeights = new int[] {28, 0, 0, 10, 0, 0, 10, 0, 70, 10, 0, 70, 10, 0, 0, 10, 0, 70, 0, 27, 0, 0};
			gbl_contentPanel.columnWeights = new double[]{0.0, 0.0, 0.0, 1.0, 0.0, 0.0, Double.MIN_VALUE};
			// Only row 8, the comment editor, has a non-zero weight, so when the dialog grows
			// vertically the comment pane takes all the extra height.
			gbl_contentPanel.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
			contentPanel.setLayout(gbl_contentPanel);
			
			// A blank label in column 0 and another in column 5 of row 0 give the outer columns
			// some width, which acts as a left and right margin around the form.
			lblDummylt = new JLabel(" ");
			GridBagConstraints gbc_lblDummylt = new GridBagConstraints();
			gbc_lblDummylt.insets = new Insets(0, 0, 5, 5);
			gbc_lblDummylt.gridx = 0;
			gbc_lblDummylt.gridy = 0;
			contentPanel.add(lblDummylt, gbc_lblDummylt);
			{
				final JLabel label = new JLabel("Model ID :");
				label.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
				final GridBagConstraints gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.anchor = GridBagConstraints.EAST;
				gridBagConstraints.insets = new Insets(0, 0, 5, 5);
				gridBagConstraints.gridx = 1;
				gridBagConstraints.gridy = 0;
				contentPanel.add(label, gridBagConstraints);
			}
			{
				lblMdelId = new JLabel(" ");
				GridBagConstraints gbc_label_1_1 = new GridBagConstraints();
				gbc_label_1_1.anchor = GridBagConstraints.WEST;
				gbc_label_1_1.insets = new Insets(0, 0, 5, 5);
				gbc_label_1_1.gridx = 2;
				gbc_label_1_1.gridy = 0;
				contentPanel.add(lblMdelId, gbc_label_1_1);
			}
			{
				JLabel lblPrev = new JLabel("Prev. ID :");
				lblPrev.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
				GridBagConstraints gbc_label_1_1_1 = new GridBagConstraints();
				gbc_label_1_1_1.anchor = GridBagConstraints.EAST;
				gbc_label_1_1_1.insets = new Insets(0, 0, 5, 5);
				gbc_label_1_1_1.gridx = 3;
				gbc_label_1_1_1.gridy = 0;
				contentPanel.add(lblPrev, gbc_label_1_1_1);
			}
			{
				lblPrevID = new JLabel("prev");
				GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
				gbc_lblNewLabel.anchor = GridBagConstraints.WEST;
				gbc_lblNewLabel.insets = new Insets(0, 0, 5, 5);
				gbc_lblNewLabel.gridx = 4;
				gbc_lblNewLabel.gridy = 0;
				contentPanel.add(lblPrevID, gbc_lblNewLabel);
			}
			lblDummyrt = new JLabel(" ");
			GridBagConstraints gbc_lblDummyrt = new GridBagConstraints();
			gbc_lblDummyrt.insets = new Insets(0, 0, 5, 0);
			gbc_lblDummyrt.gridx = 5;
			gbc_lblDummyrt.gridy = 0;
			contentPanel.add(lblDummyrt, gbc_lblDummyrt);
			{
				JLabel lblModelTitle = new JLabel("*Model Title :");
				lblModelTitle.setFont(new Font("MS UI Gothic", Font.BOLD, 12));
				GridBagConstraints gbc_lblModelTitle = new GridBagConstraints();
				gbc_lblModelTitle.anchor = GridBagConstraints.WEST;
				gbc_lblModelTitle.insets = new Insets(0, 0, 5, 5);
				gbc_lblModelTitle.gridx = 1;
				gbc_lblModelTitle.gridy = 1;
				contentPanel.add(lblModelTitle, gbc_lblModelTitle);
			}
			{
				// Title text spans columns 1 to 4 through gridwidth 4; its document listener is
				// what lets typing here re-run btnEnable.
				txtModelTitle = new LimitedJField(200);
				GridBagConstraints gbc_txtModelTitle = new GridBagConstraints();
				gbc_txtModelTitle.fill = GridBagConstraints.HORIZONTAL;
				gbc_txtModelTitle.gridwidth = 4;
				gbc_txtModelTitle.insets = new Insets(0, 0, 5, 5);
				gbc_txtModelTitle.gridx = 1;
				gbc_txtModelTitle.gridy = 2;
				contentPanel.add(txtModelTitle, gbc_txtModelTitle);
				txtModelTitle.setColumns(50);
				txtModelTitle.getDocument().addDocumentListener(this);

			}
			{
				JLabel lblCreator = new JLabel("*Creator :");
				lblCreator.setFont(new Font("MS UI Gothic", Font.BOLD, 12));
				GridBagConstraints gbc_lblCreator = new GridBagConstraints();
				gbc_lblCreator.anchor = GridBagConstraints.WEST;
				gbc_lblCreator.insets = new Insets(0, 0, 5, 5);
				gbc_lblCreator.gridx = 1;
				gbc_lblCreator.gridy = 4;
				contentPanel.add(lblCreator, gbc_lblCreator);
			}
			{
				// Creator field built like the title field, with 100 passed to LimitedJField
				// instead of 200, and the same document listener.
				txtCreator = new LimitedJField(100);
				GridBagConstraints gbc_txtCreator = new GridBagConstraints();
				gbc_txtCreator.fill = GridBagConstraints.HORIZONTAL;
				gbc_txtCreator.gridwidth = 4;
				gbc_txtCreator.insets = new Insets(0, 0, 5, 5);
				gbc_txtCreator.gridx = 1;
				gbc_txtCreator.gridy = 5;
				contentPanel.add(txtCreator, gbc_txtCreator);
				txtCreator.setColumns(10);
				txtCreator.getDocument().addDocumentListener(this);

			}
			{
				final JLabel lblComment = new JLabel("Comment :");
				lblComment.setFont(new Font("MS UI Gothic", Font.BOLD, 12));
				final GridBagConstraints gridBagConstraints_2 = new GridBagConstraints();
				gridBagConstraints_2.anchor = GridBagConstraints.WEST;
				gridBagConstraints_2.insets = new Insets(0, 0, 5, 5);
				gridBagConstraints_2.gridx = 1;
				gridBagConstraints_2.gridy = 7;
				contentPanel.add(lblComment, gridBagConstraints_2);
			}
			{
				scrollPane_1 = new JScrollPane();
				final GridBagConstraints gridBagConstraints_3 = new GridBagConstraints();
				gridBagConstraints_3.gridwidth = 4;
				gridBagConstraints_3.insets = new Insets(0, 0, 5, 5);
				gridBagConstraints_3.fill = GridBagConstraints.BOTH;
				gridBagConstraints_3.gridx = 1;
				gridBagConstraints_3.gridy = 8;
				contentPanel.add(scrollPane_1, gridBagConstraints_3);
				{
					// A local variable with the same name as the field shadows it inside this
					// block, so the explicit this.dtrpnComment assignment is what makes the editor
					// reachable from the field.
					final JEditorPane dtrpnComment = new JEditorPane();
					scrollPane_1.setViewportView(dtrpnComment);
					this.dtrpnComment = dtrpnComment;
				}
			}
			{
				JLabel lblReference = new JLabel("Reference :");
				lblReference.setFont(new Font("MS UI Gothic", Font.BOLD, 12));
				GridBagConstraints gbc_lblReference = new GridBagConstraints();
				gbc_lblReference.anchor = GridBagConstraints.WEST;
				gbc_lblReference.insets = new Insets(0, 0, 5, 5);
				gbc_lblReference.gridx = 1;
				gbc_lblReference.gridy = 10;
				contentPanel.add(lblReference, gbc_lblReference);
			}
			{
				// Reference buttons sit on the same row as their section label; btnAdd and btnDel
				// go to addRef and delRef through actionPerformed.
				btnAdd = new JButton("Add new reference");
				btnAdd.addActionListener(this);
				GridBagConstraints gbc_btnAdd = new GridBagConstraints();
				gbc_btnAdd.insets = new Insets(0, 0, 5, 5);
				gbc_btnAdd.gridx = 2;
				gbc_btnAdd.gridy = 10;
				contentPanel.add(btnAdd, gbc_btnAdd);
			}
			{
				btnDel = new JButton("Del Selected reference");
				btnDel.addActionListener(this);
				GridBagConstraints gbc_btnDel = new GridBagConstraints();
				gbc_btnDel.insets = new Insets(0, 0, 5, 5);
				gbc_btnDel.gridx = 3;
				gbc_btnDel.gridy = 10;
				contentPanel.add(btnDel, gbc_btnDel);
			}
			// Reference input field placed beside the buttons but hidden at start; nothing in this
			// class makes it visible again.
			txtRef = new LimitedJField(50);
			GridBagConstraints gbc_txtRef = new GridBagConstraints();
			gbc_txtRef.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtRef.insets = new Insets(0, 0, 5, 5);
			gbc_txtRef.gridx = 4;
			gbc_txtRef.gridy = 10;
			contentPanel.add(txtRef, gbc_txtRef);
			txtRef.setColumns(10);
			txtRef.setVisible(false);
			{
				scrollPane = new JScrollPane();
				GridBagConstraints gbc_scrollPane = new GridBagConstraints();
				gbc_scrollPane.gridwidth = 4;
				gbc_scrollPane.insets = new Insets(0, 0, 5, 5);
				gbc_scrollPane.fill = GridBagConstraints.BOTH;
				gbc_scrollPane.gridx = 1;
				gbc_scrollPane.gridy = 11;
				contentPanel.add(scrollPane, gbc_scrollPane);
				{
					// The list model is a DefaultListModel, so code working on listRef can cast
					// getModel() to it to add or remove entries; single selection means delete
					// works on at most one chosen reference.
					listRef = new JList(new DefaultListModel());
					scrollPane.setViewportView(listRef);
					listRef.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				}
			}
			{
				JLabel lblCopyrightTitle = new JLabel("Copyright :");
				lblCopyrightTitle.setFont(new Font("MS UI Gothic", Font.BOLD, 12));
				GridBagConstraints gbc_lblCopyrightTitle = new GridBagConstraints();
				gbc_lblCopyrightTitle.anchor = GridBagConstraints.WEST;
				gbc_lblCopyrightTitle.insets = new Insets(0, 0, 5, 5);
				gbc_lblCopyrightTitle.gridx = 1;
				gbc_lblCopyrightTitle.gridy = 13;
				contentPanel.add(lblCopyrightTitle, gbc_lblCopyrightTitle);
			}
			{
				txtCopyright = new LimitedJField(200);
				GridBagConstraints gbc_txtCopyright = new GridBagConstraints();
				gbc_txtCopyright.fill = GridBagConstraints.HORIZONTAL;
				gbc_txtCopyright.gridwidth = 4;
				gbc_txtCopyright.insets = new Insets(0, 0, 5, 5);
				gbc_txtCopyright.gridx = 1;
				gbc_txtCopyright.gridy = 14;
				contentPanel.add(txtCopyright, gbc_txtCopyright);
				txtCopyright.setColumns(10);
			}
			{
				lblChannels = new JLabel("Channels :");
				lblChannels.setFont(new Font("MS UI Gothic", Font.BOLD, 12));
				GridBagConstraints gbc_lblChannels = new GridBagConstraints();
				gbc_lblChannels.anchor = GridBagConstraints.WEST;
				gbc_lblChannels.insets = new Insets(0, 0, 5, 5);
				gbc_lblChannels.gridx = 1;
				gbc_lblChannels.gridy = 16;
				contentPanel.add(lblChannels, gbc_lblChannels);
			}
			{
				btnAddChannel = new JButton("Add new channel");
				btnAddChannel.addActionListener(this);
				GridBagConstraints gbc_btnAdd_1 = new GridBagConstraints();
				gbc_btnAdd_1.insets = new Insets(0, 0, 5, 5);
				gbc_btnAdd_1.gridx = 2;
				gbc_btnAdd_1.gridy = 16;
				contentPanel.add(btnAddChannel, gbc_btnAdd_1);
			}
			{
				btnDelChannel = new JButton("Del selected channel");
				btnDelChannel.addActionListener(this);

				GridBagConstraints gbc_btnDel_1 = new GridBagConstraints();
				gbc_btnDel_1.insets = new Insets(0, 0, 5, 5);
				gbc_btnDel_1.gridx = 3;
				gbc_btnDel_1.gridy = 16;
				contentPanel.add(btnDelChannel, gbc_btnDel_1);
			}
			{
				// Channel chooser starts hidden, and because this dialog listens for its action
				// events, any selection change fires cboChannelsChange, whether a user or code
				// makes the change.
				cboChannels = new MappedJComboBox();
				GridBagConstraints gbc_cboChannels = new GridBagConstraints();
				gbc_cboChannels.fill = GridBagConstraints.HORIZONTAL;
				gbc_cboChannels.insets = new Insets(0, 0, 5, 5);
				gbc_cboChannels.gridx = 4;
				gbc_cboChannels.gridy = 16;
				contentPanel.add(cboChannels, gbc_cboChannels);

				cboChannels.addActionListener(this);
				cboChannels.setVisible(false);
			}
			{
				scrollPane_2 = new JScrollPane();
				GridBagConstraints gbc_scrollPane_2 = new GridBagConstraints();
				gbc_scrollPane_2.gridwidth = 4;
				gbc_scrollPane_2.insets = new Insets(0, 0, 5, 5);
				gbc_scrollPane_2.fill = GridBagConstraints.BOTH;
				gbc_scrollPane_2.gridx = 1;
				gbc_scrollPane_2.gridy = 17;
				contentPanel.add(scrollPane_2, gbc_scrollPane_2);
				{
					// Channel list inside the third 70-pixel scroll pane; unlike listRef it is not
					// set to single selection here.
					listChannel = new MappedJList();
					scrollPane_2.setViewportView(listChannel);
					
				}
			}
			{
				// Share button spans two columns and is anchored west, so it stays at the left
				// edge under the channel list.
				btnShare = new JButton("Share setting");
				btnShare.addActionListener(this);
				GridBagConstraints gbc_btnNewButton = new GridBagConstraints();
				gbc_btnNewButton.anchor = GridBagConstraints.WEST;
				gbc_btnNewButton.gridwidth = 2;
				gbc_btnNewButton.insets = new Insets(0, 0, 5, 5);
				gbc_btnNewButton.gridx = 1;
				gbc_btnNewButton.gridy = 18;
				contentPanel.add(btnShare, gbc_btnNewButton);
			}
			{
				JLabel lblRegistrantTitle = new JLabel("Registrant :");
				lblRegistrantTitle.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
				GridBagConstraints gbc_lblRegistrantTitle = new GridBagConstraints();
				gbc_lblRegistrantTitle.anchor = GridBagConstraints.WEST;
				gbc_lblRegistrantTitle.insets = new Insets(0, 0, 5, 5);
				gbc_lblRegistrantTitle.gridx = 1;
				gbc_lblRegistrantTitle.gridy = 19;
				contentPanel.add(lblRegistrantTitle, gbc_lblRegistrantTitle);
			}
			{
				// Registrant value starts as a single space, which keeps the label at one text
				// line of height before any value is set.
				lblRegistrant = new JLabel(" ");
				GridBagConstraints gbc_lblRegistrant = new GridBagConstraints();
				gbc_lblRegistrant.anchor = GridBagConstraints.WEST;
				gbc_lblRegistrant.insets = new Insets(0, 0, 5, 5);
				gbc_lblRegistrant.gridx = 2;
				gbc_lblRegistrant.gridy = 19;
				contentPanel.add(lblRegistrant, gbc_lblRegistrant);
			}
			{
				// Update and Reset go to bgclass.update and bgclass.setDefault; Reset's field is
				// named btnClear.
				btnUpdate = new JButton("Update");
				btnUpdate.addActionListener(this);
				GridBagConstraints gbc_btnUpdate = new GridBagConstraints();
				gbc_btnUpdate.insets = new Insets(0, 0, 0, 5);
				gbc_btnUpdate.gridx = 2;
				gbc_btnUpdate.gridy = 20;
				contentPanel.add(btnUpdate, gbc_btnUpdate);
			}
			{
				btnClear = new JButton("Reset");
				btnClear.addActionListener(this);
				GridBagConstraints gbc_buttonClear = new GridBagConstraints();
				gbc_buttonClear.insets = new Insets(0, 0, 0, 5);
				gbc_buttonClear.gridx = 3;
				gbc_buttonClear.gridy = 20;
				contentPanel.add(btnClear, gbc_buttonClear);
			}
			{
				// Close button gets a listener but starts hidden; nothing in this class makes it
				// visible again.
				btnClose = new JButton("Close");
				GridBagConstraints gbc_btnClose = new GridBagConstraints();
				gbc_btnClose.insets = new Insets(0, 0, 0, 5);
				gbc_btnClose.gridx = 4;
				gbc_btnClose.gridy = 20;
				contentPanel.add(btnClose, gbc_btnClose);
				btnClose.addActionListener(this);
				btnClose.setVisible(false);
			}
		}
		{
			// Status bar docked at the south edge with a raised etched border, outside the main
			// form panel.
			JPanel panel = new JPanel();
			panel.setBorder(new EtchedBorder(EtchedBorder.RAISED, null, null));
			getContentPane().add(panel, BorderLayout.SOUTH);
			GridBagLayout gbl_panel = new GridBagLayout();
			gbl_panel.columnWidths = new int[]{0, 31, 0};
			gbl_panel.rowHeights = new int[]{22, 0};
			// Column 0 takes all extra width, so lblStatus stretches across the bar while the
			// blank label keeps a 31-pixel column at the right.
			gbl_panel.columnWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
			gbl_panel.rowWeights = new double[]{0.0, Double.MIN_VALUE};
			panel.setLayout(gbl_panel);
			{
				lblStatus = new JLabel("status");
				GridBagConstraints gbc_label_1_1_1 = new GridBagConstraints();
				gbc_label_1_1_1.fill = GridBagConstraints.VERTICAL;
				gbc_label_1_1_1.anchor = GridBagConstraints.WEST;
				gbc_label_1_1_1.insets = new Insets(0, 0, 0, 5);
				gbc_label_1_1_1.gridx = 0;
				gbc_label_1_1_1.gridy = 0;
				panel.add(lblStatus, gbc_label_1_1_1);
				{
					final JLabel label = new JLabel(" ");
					GridBagConstraints gbc_label_2 = new GridBagConstraints();
					gbc_label_2.gridx = 1;
					gbc_label_2.gridy = 0;
					panel.add(label, gbc_label_2);
				}
			}
		}
		
		try {
			// setLookAndFeel changes the look and feel for the whole application, and it runs
			// after every component here has been created, so updateComponentTreeUI must re-skin
			// the dialog's existing components or they would keep the previous look.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		    SwingUtilities.updateComponentTreeUI(this);
		} catch (Exception evt) {
		    // When the system look and feel cannot be set, the trace is printed and the dialog
		    // carries on with whichever look and feel was already active.
		    evt.printStackTrace();
		}
		
		// Fixed size is set after the look-and-feel switch; passing null to setLocationRelativeTo
		// centres the dialog on the screen instead of over its owner.
		setSize(568, 726);
		this.setLocationRelativeTo(null);
		
	}

	/**
	 * Package-private accessor that lets InfoFrameBG reach the plugin passed to the constructor.
	 */
	PlusRegPlugin getPlugin() {
		
		return plugin;
	}

	/**
	 * Finds the event's origin by reference comparison against each button and the combo box;
	 * events from any other source match no branch and are ignored. Clear, update and the
	 * reference and channel actions call bgclass with no arguments, while Close, combo and Share
	 * pass the event on.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource()==btnClear) {
			bgclass.setDefault();
		} else if (e.getSource() == btnUpdate){
			bgclass.update();
		} else if(e.getSource() == btnAdd) {
            bgclass.addRef();
		} else if(e.getSource() == btnDel) {
			bgclass.delRef();
		} else if(e.getSource() == btnAddChannel) {
			bgclass.addCh();
		} else if(e.getSource() == btnDelChannel) {
			bgclass.delCh();
		} else if(e.getSource() == btnClose) {
			bgclass.closeBtnClick(e);
		} else if(e.getSource() == cboChannels){
			bgclass.cboChannelsChange(e);
		} else if(e.getSource() == btnShare){
			bgclass.btnShareClick(e);
		}		
	}

	/**
	 * Only the title and creator documents have this dialog as a listener, so the check is a
	 * guard; each inserted character in either field calls btnEnable once.
	 */
	@Override
	public void insertUpdate(DocumentEvent e) {
		if(e.getDocument() == this.txtModelTitle.getDocument() || e.getDocument() == this.txtCreator.getDocument()) {
			bgclass.btnEnable();
		}
		
	}

	/**
	 * Deleting text, including clearing a field through setText, re-runs the same check so
	 * btnEnable can react when a required field becomes empty.
	 */
	@Override
	public void removeUpdate(DocumentEvent e) {
		if(e.getDocument() == this.txtModelTitle.getDocument() || e.getDocument() == this.txtCreator.getDocument()) {
			bgclass.btnEnable();
		}
	}

	/**
	 * Attribute changes on the two documents are routed to btnEnable too, so all three
	 * DocumentListener callbacks behave the same way.
	 */
	@Override
	public void changedUpdate(DocumentEvent e) {
		if(e.getDocument() == this.txtModelTitle.getDocument() || e.getDocument() == this.txtCreator.getDocument()) {
			bgclass.btnEnable();
		}
	}
}
