/*
 * Displays the metadata of one model file: its title, the creator's family name, given name,
 * organisation and e-mail, the create and modified dates, and read-only notes. init lays out
 * caption/value label pairs on a GridBagLayout, blanks every value with clearValue, and then fills
 * values from the ModelFileDto with initValue. The OK button and the window close button both
 * dispose the dialog. The static showDialog overloads build a new instance each time and show it.
 * JDialog is modeless by default and none is set here, so showDialog returns right away.
 */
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

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.calvitor.plus.httptalker.model.ModelFileDto;
import org.calvitor.plus.plugin.PlusRegPlugin;

public class FileInfoDialog extends JDialog  implements ActionListener {

	private static final long serialVersionUID = -1354256410095809356L;
	// dialog shown most recently
	private static FileInfoDialog self;

	/**
	 * The value labels and notes area are kept as fields so clearValue and initValue can set them
	 * after layout.
	 */
	JButton btnOk;
	JLabel lblFamilyName;
	JLabel lblGivenName;
	JLabel lblOrganization;
	JLabel lblEmail;
	JLabel lblCreatedate;
	JLabel lblModifieddate;
	JLabel lblModeltitle;
	JTextArea txtrNotes; 
	
	private FileInfoDialog(Frame owner, PlusRegPlugin plugin, ModelFileDto curFileDto)
	{
		super(owner);
		init(plugin, curFileDto);
	}
	private FileInfoDialog(Dialog owner, PlusRegPlugin plugin, ModelFileDto curFileDto)
	{
		super(owner);
		init(plugin, curFileDto);
	}
	private void init(PlusRegPlugin _plugin, ModelFileDto curFileDto)
	{
		setTitle("File Information");
		// Closing the window releases the dialog the same way the OK button does.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout(0, 0));
		
		JPanel panel = new JPanel();
		getContentPane().add(panel, BorderLayout.CENTER);
		GridBagLayout gbl_panel = new GridBagLayout();
		// Columns 0 and 5 are 10-pixel margins. Column 4 holds the values and is the only column
		// with weight, so it takes all extra width. The final 0 entry, paired with the
		// Double.MIN_VALUE weight, is the trailing layout column.
		gbl_panel.columnWidths = new int[] {10, 28, 0, 70, 0, 10, 0};
		// Rows 1, 7, 10 and 13 hold no components and act as spacers (0, 5, 10 and 10 pixels). Row
		// 12, the lower half of the notes area, is the only weighted row, so extra height goes to
		// the notes.
		gbl_panel.rowHeights = new int[] {31, 0, 22, 0, 0, 0, 0, 5, 0, 0, 10, 0, 44, 10, 0};
		gbl_panel.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 1.0, 0.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);
		
		// Section headings (title, "Creator", the two dates, "Notes") start at column 1. The
		// per-person captions below start at column 2, indenting them under "Creator".
		JLabel lblModeltitleCap = new JLabel("Model Title:");
		lblModeltitleCap.setFont(new Font("MS UI Gothic", Font.BOLD, 12));
		GridBagConstraints gbc_lblModeltitle = new GridBagConstraints();
		gbc_lblModeltitle.anchor = GridBagConstraints.WEST;
		gbc_lblModeltitle.gridwidth = 3;
		gbc_lblModeltitle.insets = new Insets(0, 0, 5, 5);
		gbc_lblModeltitle.gridx = 1;
		gbc_lblModeltitle.gridy = 0;
		panel.add(lblModeltitleCap, gbc_lblModeltitle);
		
		// The placeholder text here never shows, because clearValue overwrites it before the
		// dialog appears.
		lblModeltitle = new JLabel("modeltitle");
		GridBagConstraints gbc_lblModeltitle1 = new GridBagConstraints();
		gbc_lblModeltitle1.anchor = GridBagConstraints.WEST;
		gbc_lblModeltitle1.insets = new Insets(0, 0, 5, 5);
		gbc_lblModeltitle1.gridx = 4;
		gbc_lblModeltitle1.gridy = 0;
		panel.add(lblModeltitle, gbc_lblModeltitle1);
		
		JLabel lblCreatorCap = new JLabel("Creator");
		lblCreatorCap.setFont(new Font("MS UI Gothic", Font.BOLD, 12));
		GridBagConstraints gbc_lblCreator = new GridBagConstraints();
		gbc_lblCreator.anchor = GridBagConstraints.WEST;
		gbc_lblCreator.gridwidth = 3;
		gbc_lblCreator.insets = new Insets(0, 0, 5, 5);
		gbc_lblCreator.gridx = 1;
		gbc_lblCreator.gridy = 2;
		panel.add(lblCreatorCap, gbc_lblCreator);
		
		// Width 2 spans columns 2 and 3, so the captions end where the value column 4 begins.
		JLabel lblFamilyNameCap = new JLabel("Family Name:");
		lblFamilyNameCap.setFont(new Font("MS UI Gothic", Font.BOLD, 12));
		GridBagConstraints gbc_lblFamilyName = new GridBagConstraints();
		gbc_lblFamilyName.gridwidth = 2;
		gbc_lblFamilyName.anchor = GridBagConstraints.WEST;
		gbc_lblFamilyName.insets = new Insets(0, 0, 5, 5);
		gbc_lblFamilyName.gridx = 2;
		gbc_lblFamilyName.gridy = 3;
		panel.add(lblFamilyNameCap, gbc_lblFamilyName);
		
		lblFamilyName = new JLabel("familyname");
		GridBagConstraints gbc_lblFamilyname = new GridBagConstraints();
		gbc_lblFamilyname.anchor = GridBagConstraints.WEST;
		gbc_lblFamilyname.insets = new Insets(0, 0, 5, 5);
		gbc_lblFamilyname.gridx = 4;
		gbc_lblFamilyname.gridy = 3;
		panel.add(lblFamilyName, gbc_lblFamilyname);
		
		JLabel lblGivenNameCap = new JLabel("Given Name:");
		lblGivenNameCap.setFont(new Font("MS UI Gothic", Font.BOLD, 12));
		GridBagConstraints gbc_lblGivenName = new GridBagConstraints();
		gbc_lblGivenName.gridwidth = 2;
		gbc_lblGivenName.anchor = GridBagConstraints.WEST;
		gbc_lblGivenName.insets = new Insets(0, 0, 5, 5);
		gbc_lblGivenName.gridx = 2;
		gbc_lblGivenName.gridy = 4;
		panel.add(lblGivenNameCap, gbc_lblGivenName);
		
		lblGivenName = new JLabel("givenname");
		GridBagConstraints gbc_lblGivenname = new GridBagConstraints();
		gbc_lblGivenname.anchor = GridBagConstraints.WEST;
		gbc_lblGivenname.insets = new Insets(0, 0, 5, 5);
		gbc_lblGivenname.gridx = 4;
		gbc_lblGivenname.gridy = 4;
		panel.add(lblGivenName, gbc_lblGivenname);
		
		JLabel lblOrganizationCap = new JLabel("Organization:");
		lblOrganizationCap.setFont(new Font("MS UI Gothic", Font.BOLD, 12));
		GridBagConstraints gbc_lblOrganization = new GridBagConstraints();
		gbc_lblOrganization.gridwidth = 2;
		gbc_lblOrganization.anchor = GridBagConstraints.WEST;
		gbc_lblOrganization.insets = new Insets(0, 0, 5, 5);
		gbc_lblOrganization.gridx = 2;
		gbc_lblOrganization.gridy = 5;
		panel.add(lblOrganizationCap, gbc_lblOrganization);
		
		lblOrganization = new JLabel("organization");
		GridBagConstraints gbc_lblOrganization1 = new GridBagConstraints();
		gbc_lblOrganization1.anchor = GridBagConstraints.WEST;
		gbc_lblOrganization1.insets = new Insets(0, 0, 5, 5);
		gbc_lblOrganization1.gridx = 4;
		gbc_lblOrganization1.gridy = 5;
		panel.add(lblOrganization, gbc_lblOrganization1);
		
		
		JLabel lblEmailCap = new JLabel("eMail:");
		lblEmailCap.setFont(new Font("MS UI Gothic", Font.BOLD, 12));
		GridBagConstraints gbc_lblEmail = new GridBagConstraints();
		gbc_lblEmail.gridwidth = 2;
		gbc_lblEmail.anchor = GridBagConstraints.WEST;
		gbc_lblEmail.insets = new Insets(0, 0, 5, 5);
		gbc_lblEmail.gridx = 2;
		gbc_lblEmail.gridy = 6;
		panel.add(lblEmailCap, gbc_lblEmail);
		
		lblEmail = new JLabel("email");
		GridBagConstraints gbc_lblEmail1 = new GridBagConstraints();
		gbc_lblEmail1.anchor = GridBagConstraints.WEST;
		gbc_lblEmail1.insets = new Insets(0, 0, 5, 5);
		gbc_lblEmail1.gridx = 4;
		gbc_lblEmail1.gridy = 6;
		panel.add(lblEmail, gbc_lblEmail1);
		
		JLabel lblCreateDateCap = new JLabel("Create Date:");
		lblCreateDateCap.setFont(new Font("MS UI Gothic", Font.BOLD, 12));
		GridBagConstraints gbc_lblCreateDate = new GridBagConstraints();
		gbc_lblCreateDate.anchor = GridBagConstraints.WEST;
		gbc_lblCreateDate.gridwidth = 3;
		gbc_lblCreateDate.insets = new Insets(0, 0, 5, 5);
		gbc_lblCreateDate.gridx = 1;
		gbc_lblCreateDate.gridy = 8;
		panel.add(lblCreateDateCap, gbc_lblCreateDate);
		
		lblCreatedate = new JLabel("createdate");
		GridBagConstraints gbc_lblCreatedate = new GridBagConstraints();
		gbc_lblCreatedate.anchor = GridBagConstraints.WEST;
		gbc_lblCreatedate.insets = new Insets(0, 0, 5, 5);
		gbc_lblCreatedate.gridx = 4;
		gbc_lblCreatedate.gridy = 8;
		panel.add(lblCreatedate, gbc_lblCreatedate);
		
		JLabel lblModifiedDateCap = new JLabel("Modified Date:");
		lblModifiedDateCap.setFont(new Font("MS UI Gothic", Font.BOLD, 12));
		GridBagConstraints gbc_lblModifiedDate = new GridBagConstraints();
		gbc_lblModifiedDate.anchor = GridBagConstraints.WEST;
		gbc_lblModifiedDate.gridwidth = 3;
		gbc_lblModifiedDate.insets = new Insets(0, 0, 5, 5);
		gbc_lblModifiedDate.gridx = 1;
		gbc_lblModifiedDate.gridy = 9;
		panel.add(lblModifiedDateCap, gbc_lblModifiedDate);
		
		lblModifieddate = new JLabel("modifieddate");
		GridBagConstraints gbc_lblModifieddate = new GridBagConstraints();
		gbc_lblModifieddate.anchor = GridBagConstraints.WEST;
		gbc_lblModifieddate.insets = new Insets(0, 0, 5, 5);
		gbc_lblModifieddate.gridx = 4;
		gbc_lblModifieddate.gridy = 9;
		panel.add(lblModifieddate, gbc_lblModifieddate);
		
		JLabel lblNotesCap = new JLabel("Notes:");
		lblNotesCap.setFont(new Font("MS UI Gothic", Font.BOLD, 12));
		GridBagConstraints gbc_lblNotes = new GridBagConstraints();
		gbc_lblNotes.gridwidth = 2;
		gbc_lblNotes.anchor = GridBagConstraints.WEST;
		gbc_lblNotes.insets = new Insets(0, 0, 5, 5);
		gbc_lblNotes.gridx = 1;
		gbc_lblNotes.gridy = 11;
		panel.add(lblNotesCap, gbc_lblNotes);
		
		// The notes area spans columns 3–4 and rows 11–12 and fills both directions, so it grows
		// with the weighted column 4 and row 12.
		JScrollPane scrollPane = new JScrollPane();
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.gridwidth = 2;
		gbc_scrollPane.gridheight = 2;
		gbc_scrollPane.insets = new Insets(0, 0, 5, 5);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 3;
		gbc_scrollPane.gridy = 11;
		panel.add(scrollPane, gbc_scrollPane);
		
		// The text area sits in a BorderLayout panel inside the viewport and fills it.
		JPanel panel_2 = new JPanel();
		scrollPane.setViewportView(panel_2);
		panel_2.setLayout(new BorderLayout(0, 0));
		
		txtrNotes = new JTextArea();
		txtrNotes.setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
		txtrNotes.setText("notes");
		// Notes are display-only, like the labels.
		txtrNotes.setEditable(false);
		panel_2.add(txtrNotes, BorderLayout.CENTER);
		
		JPanel panel_1 = new JPanel();
		getContentPane().add(panel_1, BorderLayout.SOUTH);
		btnOk = new JButton("OK");
		btnOk.addActionListener(this);
		panel_1.add(btnOk);
		
		// Clearing first means that fields the DTO does not supply stay blank instead of showing
		// placeholders. This covers a null DTO, or a null file description, where only title and
		// notes are set.
		clearValue();
		initValue(curFileDto); 
		 
		try
		{
			// The look-and-feel is set globally after the components are built, so
			// updateComponentTreeUI restyles this dialog.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			SwingUtilities.updateComponentTreeUI(this);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		setSize(373, 395);
		setLocationRelativeTo(getOwner());
	}
	private void initValue(ModelFileDto dto)
	{
		// A null DTO leaves every field blank. A null file description leaves the creator and date
		// fields blank but still shows the title and notes.
		if (dto != null)
		{
			lblModeltitle.setText(dto.getModelTitle());
			txtrNotes.setText(dto.getNote());
			if (dto.getFiledescription() != null)
			{
				lblFamilyName.setText(dto.getFiledescription().getFamilyname());
				lblGivenName.setText(dto.getFiledescription().getGivenname());
				lblOrganization.setText(dto.getFiledescription().getOrgname());
				lblEmail.setText(dto.getFiledescription().getEmail());
				lblCreatedate.setText(dto.getFiledescription().getCreated());
				lblModifieddate.setText(dto.getFiledescription().getModified());
			}
		}
	}
	private void clearValue()
	{
		lblModeltitle.setText("");
		txtrNotes.setText("");
		lblFamilyName.setText("");
		lblGivenName.setText("");
		lblOrganization.setText("");
		lblEmail.setText("");
		lblCreatedate.setText("");
		lblModifieddate.setText("");
	}
	private final JProgressBar progressBar = new JProgressBar();
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		// Only the OK button is registered with this listener; it disposes the dialog.
		if (e.getSource() == btnOk)
		{
			//OKボタンクリック処理
			dispose();
		}
	}
	/**
	 * Builds a new dialog each call and shows it without waiting for it to close.
	 */
	static void showDialog(Frame owner, PlusRegPlugin plugin, ModelFileDto curFileDto)
	{
		self = new FileInfoDialog(owner, plugin, curFileDto);
		self.setVisible(true);
	}

	static void showDialog(Dialog owner, PlusRegPlugin plugin, ModelFileDto curFileDto)
	{
		self = new FileInfoDialog(owner, plugin, curFileDto);
		self.setVisible(true);
	}
}
