/*
 * Modal dialog for choosing which users a model is shared with. The left table lists shared users,
 * each with a ">>" button that removes it. The right table lists all users, filtered by the regex
 * text field, each with a "<<" button that adds it. The dialog only builds the view: clicks, cell
 * text, button enablement and filter edits all go to ShareUserFrameBG, which keeps the lists. OK
 * hands control to bgclass.okClicked() and Close hides the dialog.
 */
package org.calvitor.plus.plugin.frame.directregister;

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
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;

import org.calvitor.plus.plugin.PlusRegPlugin;
import org.calvitor.plus.plugin.components.SimplifiedJTable;
import org.calvitor.plus.plugin.components.SimplifiedJTable.EnumColType;
import org.calvitor.plus.plugin.components.SimplifiedJTableListener;

/**
 * Acts as listener for its own buttons, for both tables and for the filter field, and sends each
 * event to bgclass after checking which component sent it.
 */
public class ShareUserFrame extends JDialog implements ActionListener,SimplifiedJTableListener,DocumentListener {
	
	private PlusRegPlugin plugin;
	PlusRegPlugin getPlugin(){return plugin;}
	
	/**
	 * Created in the constructor before any component exists and given this dialog, so it must not
	 * touch the components while it is being constructed.
	 */
	public ShareUserFrameBG bgclass=null;

	private static final long serialVersionUID = 1L;

	JLabel lblStatus;
	SimplifiedJTable tblShareUser;
	SimplifiedJTable tblAllUser;
	JScrollPane scrollPaneTbl;
	/**
	 * Its selection events reach actionPerformed(), which reacts only to the OK and Close buttons.
	 */
	JComboBox cboPublicAccess;

	JButton btnOk;
	JButton btnClose;

	/**
	 * Also passed to super(), so the dialog belongs to this window.
	 */
	InfoFrame owner;
	private JLabel lblSharedUser;
	private JLabel lblSharedUserList;
	private JLabel lblAllUsersList;
	private JLabel lblSearch;
	JTextField textSearch;
	
	public ShareUserFrame(InfoFrame owner,PlusRegPlugin _plugin ){
		super(owner);
		this.owner=owner;
		
		this.plugin=_plugin;
		bgclass=new ShareUserFrameBG(this);
		this.setTitle("calviTor+ Share User Manager"); 
		URL imageIconUrl = this.getClass().getClassLoader().getResource("icons/favicon.png");
		ImageIcon icon = new ImageIcon(imageIconUrl);
		this.setIconImage(icon.getImage());
		// Being modal, setVisible(true) blocks the caller until the dialog is hidden.
		this.setModal(true);
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
		
		JPanel pnlPrev = new JPanel();
		getContentPane().add(pnlPrev);
		GridBagLayout gbl_pnlPrev = new GridBagLayout();
		// Six rows by seven columns: only row 4 has weight, so the two tables take any extra
		// height, and columns 4 to 6 share the extra width.
		gbl_pnlPrev.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 1.0, 0.0};
		gbl_pnlPrev.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 1.0, 1.0, 1.0};
		gbl_pnlPrev.rowHeights = new int[] {29, 18, 0, 24, 189, 30};
		gbl_pnlPrev.columnWidths = new int[] {111, 114, 73, 0, 80, 80, 0};
		pnlPrev.setLayout(gbl_pnlPrev);
		
		JLabel lblChannelAccess = new JLabel("Public User :");
		GridBagConstraints gbc_lblChannelAccess = new GridBagConstraints();
		gbc_lblChannelAccess.anchor = GridBagConstraints.EAST;
		gbc_lblChannelAccess.insets = new Insets(0, 0, 5, 5);
		gbc_lblChannelAccess.gridx = 0;
		gbc_lblChannelAccess.gridy = 0;
		pnlPrev.add(lblChannelAccess, gbc_lblChannelAccess);
		
		cboPublicAccess = new JComboBox();
		GridBagConstraints gbc_comboBox = new GridBagConstraints();
		gbc_comboBox.insets = new Insets(0, 0, 5, 5);
		gbc_comboBox.fill = GridBagConstraints.HORIZONTAL;
		gbc_comboBox.gridx = 1;
		gbc_comboBox.gridy = 0;
		pnlPrev.add(cboPublicAccess, gbc_comboBox);
		cboPublicAccess.addActionListener(this);
		
		// These arrays line up by index, giving each column's header, width, data key and cell
		// type; the ">>" button column sends clicks to buttonClicked(), which removes that row's
		// user.
		String[] colnames={"Name","Status",">>"};
		int[] colsizes={100,50,30};
		String[] datacols={"username","d","d"};
		EnumColType[] coltypes={EnumColType.LABEL_STRING,EnumColType.LABEL_STRING,EnumColType.BUTTON};
		boolean[] sortables={true,true,true,false};
		
		lblSharedUser = new JLabel("");
		GridBagConstraints gbc_lblSharedUser = new GridBagConstraints();
		gbc_lblSharedUser.insets = new Insets(0, 0, 5, 5);
		gbc_lblSharedUser.gridx = 0;
		gbc_lblSharedUser.gridy = 1;
		pnlPrev.add(lblSharedUser, gbc_lblSharedUser);
		
		lblSharedUserList = new JLabel("Shared Users List");
		GridBagConstraints gbc_lblSharedUserList = new GridBagConstraints();
		gbc_lblSharedUserList.insets = new Insets(0, 0, 5, 5);
		gbc_lblSharedUserList.gridx = 0;
		gbc_lblSharedUserList.gridy = 2;
		pnlPrev.add(lblSharedUserList, gbc_lblSharedUserList);
		
		lblAllUsersList = new JLabel("All Users List");
		GridBagConstraints gbc_lblAllUsersList = new GridBagConstraints();
		gbc_lblAllUsersList.insets = new Insets(0, 0, 5, 5);
		gbc_lblAllUsersList.gridx = 4;
		gbc_lblAllUsersList.gridy = 2;
		pnlPrev.add(lblAllUsersList, gbc_lblAllUsersList);
		
		tblShareUser=new SimplifiedJTable(colnames,colsizes,datacols,coltypes,sortables);
		tblShareUser.setListener(this);
		scrollPaneTbl = new JScrollPane();
		GridBagConstraints gbc_scrollPane_1 = new GridBagConstraints();
		gbc_scrollPane_1.insets = new Insets(0, 0, 5, 5);
		// Spans rows 3 and 4 and columns 0 to 2, so the shared list sits beside both the filter
		// row and the all-users table.
		gbc_scrollPane_1.gridheight = 2;
		gbc_scrollPane_1.gridwidth = 3;
		gbc_scrollPane_1.fill = GridBagConstraints.BOTH;
		gbc_scrollPane_1.gridx = 0;
		gbc_scrollPane_1.gridy = 3;
		pnlPrev.add(scrollPaneTbl, gbc_scrollPane_1);
		scrollPaneTbl.setViewportView(tblShareUser);
		
		lblSearch = new JLabel("Regex Filter");
		GridBagConstraints gbc_lblSearch = new GridBagConstraints();
		gbc_lblSearch.anchor = GridBagConstraints.EAST;
		gbc_lblSearch.insets = new Insets(0, 0, 5, 5);
		gbc_lblSearch.gridx = 4;
		gbc_lblSearch.gridy = 3;
		pnlPrev.add(lblSearch, gbc_lblSearch);
		
		textSearch = new JTextField();
		GridBagConstraints gbc_textField = new GridBagConstraints();
		gbc_textField.gridwidth = 2;
		gbc_textField.insets = new Insets(0, 0, 5, 5);
		gbc_textField.fill = GridBagConstraints.HORIZONTAL;
		gbc_textField.gridx = 5;
		gbc_textField.gridy = 3;
		pnlPrev.add(textSearch, gbc_textField);
		textSearch.setColumns(10);
		// Every insert, removal or attribute change in the filter text rebuilds the all-users
		// list, so the table refilters on each keystroke.
		textSearch.getDocument().addDocumentListener(this);
		
		JScrollPane scrollPane = new JScrollPane();
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.gridwidth = 3;
		gbc_scrollPane.insets = new Insets(0, 0, 5, 0);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 4;
		gbc_scrollPane.gridy = 4;
		pnlPrev.add(scrollPane, gbc_scrollPane);
		
		// The "<<" button comes first here, and its clicks add the row's user to the shared list.
		String[] colnamesAllusers={"<<","Name"};
		int[] colsizesAllusers={20,130};
		String[] datacolsAllusers={"d","username"};
		EnumColType[] coltypesAllusers={EnumColType.BUTTON,EnumColType.LABEL_STRING};
		boolean[] sortablesAllusers={false,true,true};
		
		tblAllUser=new SimplifiedJTable(colnamesAllusers,colsizesAllusers,datacolsAllusers,coltypesAllusers,sortablesAllusers);				
		tblAllUser.setListener(this);
		scrollPane.setViewportView(tblAllUser);
		
		btnOk = new JButton("OK");
		GridBagConstraints gbc_btnOk = new GridBagConstraints();
		gbc_btnOk.insets = new Insets(0, 0, 0, 5);
		gbc_btnOk.gridx = 5;
		gbc_btnOk.gridy = 5;
		pnlPrev.add(btnOk, gbc_btnOk);
		btnOk.addActionListener(this);
		
		btnClose = new JButton("Close");
		GridBagConstraints gbc_btnClose = new GridBagConstraints();
		gbc_btnClose.gridx = 6;
		gbc_btnClose.gridy = 5;
		pnlPrev.add(btnClose, gbc_btnClose);
		btnClose.addActionListener(this);
		
		JPanel panel = new JPanel();
		// A second panel below the grid holds the status label that shows progress text.
		panel.setBorder(new EtchedBorder(EtchedBorder.RAISED, null, null));
		getContentPane().add(panel);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[]{0, 31, 0};
		gbl_panel.rowHeights = new int[]{22, 0};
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
		// The system look and feel is set for the whole application, and updateComponentTreeUI
		// re-styles the components this dialog has already built; on failure the trace is printed
		// and the current look stays.
		try {
			UIManager.setLookAndFeel(UIManager
					.getSystemLookAndFeelClassName());
		    SwingUtilities.updateComponentTreeUI(this);							
		}catch(Exception e){
			e.printStackTrace();
		}
		
		this.setSize(600,531);
		// A null argument centres the dialog on the screen, not on its owner.
		this.setLocationRelativeTo(null);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Events from any other source, such as the public-access combo, are ignored here.
		if(e.getSource()==btnOk){
			bgclass.okClicked();
		}else if(e.getSource()==btnClose){
			this.setVisible(false);
		}		
	}
	
	
	@Override
	public void valueChanged(ListSelectionEvent e, int row) {
	}

	@Override
	public void buttonClicked(MouseEvent e,int row,int col) {
		// The row index is handed on as is, so bgclass must read it against the same list it last
		// used to fill that table.
		if(e.getSource()==tblShareUser){
			bgclass.removeShareList(row);
		}else if(e.getSource()==tblAllUser){
			bgclass.addToShareList(row);
		}
	}
	@Override
	public void mouseDblClicked(MouseEvent e, int row, int col) {
	}
	@Override
	public String drawCellData(SimplifiedJTable source, int row, int col,Map rowData, String columnTitle,String columnDataTitle) {
		String ret=null;
		if(source==tblShareUser){
			ret=bgclass.drawShareUserData(row,col,rowData,columnTitle,columnDataTitle);
		}else if(source==tblAllUser){
			ret=bgclass.drawAllUserData(row,col,rowData,columnTitle,columnDataTitle);
		}
		return ret;
	}
	@Override
	public boolean isButtonEnabled(SimplifiedJTable source, int row, int col,Map rowData, String columnTitle,String columnDataTitle) {
		boolean ret=false;
		if(source==tblShareUser){
			ret= bgclass.isButtonEnabledShare(row,col,rowData,columnTitle,columnDataTitle);						
		}else if(source==tblAllUser){
			ret= bgclass.isButtonEnabledAll(row,col,rowData,columnTitle,columnDataTitle);						
		}
		return ret;
	}
	@Override
	public void insertUpdate(DocumentEvent e) {
		bgclass.setAllUsersList();
	}
	@Override
	public void removeUpdate(DocumentEvent e) {
		bgclass.setAllUsersList();
	}
	@Override
	public void changedUpdate(DocumentEvent e) {
		bgclass.setAllUsersList();
	}
	
	
}
