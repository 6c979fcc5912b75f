/*
 * Builds the login window: username and password fields, Login and Clear buttons, a register link
 * and a bottom status bar. The fields and buttons are created disabled. They are switched on
 * through LoginFrameBG.allEnabled(true), which LoginFrameWorker calls after a config or login
 * pass. Button and link clicks are forwarded to the companion LoginFrameBG, which holds the
 * behaviour. The companion and the worker read and change the package-private widget fields
 * directly. Closing the window ends the JVM only when the plugin is not running as a plugin.
 */
package org.calvitor.plus.plugin.frame;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import org.calvitor.plus.plugin.PlusRegPlugin;

public class LoginFrame extends JFrame implements MouseListener 
{
	/**
	 * Supplies the web talker and the run mode, and is read by LoginFrameBG and LoginFrameWorker
	 * through getPlugin.
	 */
	private PlusRegPlugin plugin;
	/**
	 * Companion holding the click handlers; it is assigned only in the constructor.
	 */
	private LoginFrameBG bgclass=null;
	private static final long serialVersionUID = 1L;
	
	/**
	 * Package-private so LoginFrameBG and LoginFrameWorker can read and toggle these widgets
	 * directly.
	 */
	JPasswordField passwordField;
	JTextField txtUsername;
	JLabel lblStatus;
	JButton btnLogin;
	JButton btnClear;
	JLabel lblCreateUser;
	
	
	public LoginFrame(PlusRegPlugin _plugin)
	{
		super();
		this.plugin = _plugin;
		bgclass = new LoginFrameBG(this);
		this.setTitle("calviTor+ Login");
		this.setResizable(false);
		this.setAlwaysOnTop(true);   
		
		// Looked up through the class loader, so the path is relative to the classpath root, not
		// to this package.
		URL imageIconUrl = this.getClass().getClassLoader().getResource("icons/favicon.png");
		ImageIcon icon = new ImageIcon(imageIconUrl);
		setIconImage(icon.getImage());

		JPanel panel_2 = new JPanel();
		getContentPane().add(panel_2, BorderLayout.NORTH);
		GridBagLayout gbl_panel_2 = new GridBagLayout();
		// Rows 4 and 5 (the button row and an empty spacer) take extra height, and column 2,
		// holding the text fields, takes extra width; columns 0 and 3 are 10-pixel margins.
		gbl_panel_2.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 1.0, 1.0, 0.0};
		gbl_panel_2.columnWeights = new double[]{0.0, 0.0, 1.0, 0.0};
		gbl_panel_2.columnWidths = new int[]{10, 50, 150, 10};
		gbl_panel_2.rowHeights = new int[]{20, 19, 19, 15, 0, 31, 0};
		panel_2.setLayout(gbl_panel_2);

		JLabel lblUserName = new JLabel("Username");
		GridBagConstraints gbc_lblUserName = new GridBagConstraints();
		gbc_lblUserName.anchor = GridBagConstraints.EAST;
		gbc_lblUserName.fill = GridBagConstraints.VERTICAL;
		gbc_lblUserName.insets = new Insets(0, 0, 5, 5);
		gbc_lblUserName.gridx = 1;
		gbc_lblUserName.gridy = 1;
		panel_2.add(lblUserName, gbc_lblUserName);

		txtUsername = new JTextField();
		GridBagConstraints gbc_txtUsername = new GridBagConstraints();
		gbc_txtUsername.fill = GridBagConstraints.BOTH;
		gbc_txtUsername.insets = new Insets(0, 0, 5, 5);
		gbc_txtUsername.gridx = 2;
		gbc_txtUsername.gridy = 1;
		txtUsername.setColumns(10);
		panel_2.add(txtUsername, gbc_txtUsername);
		// Input starts disabled, as do the password field and both buttons, until allEnabled(true)
		// runs once a worker finishes.
		txtUsername.setEnabled(false);

		JLabel lblPassword = new JLabel("Password");
		GridBagConstraints gbc_lblPassword = new GridBagConstraints();
		gbc_lblPassword.anchor = GridBagConstraints.EAST;
		gbc_lblPassword.fill = GridBagConstraints.VERTICAL;
		gbc_lblPassword.insets = new Insets(0, 0, 5, 5);
		gbc_lblPassword.gridx = 1;
		gbc_lblPassword.gridy = 2;
		panel_2.add(lblPassword, gbc_lblPassword);

		passwordField = new JPasswordField();
		GridBagConstraints gbc_passwordField = new GridBagConstraints();
		gbc_passwordField.insets = new Insets(0, 0, 5, 5);
		gbc_passwordField.fill = GridBagConstraints.BOTH;
		gbc_passwordField.gridx = 2;
		gbc_passwordField.gridy = 2;
		passwordField.setColumns(10);
		panel_2.add(passwordField, gbc_passwordField);
		passwordField.setEnabled(false);
		
		JPanel panel_3 = new JPanel();
		GridBagConstraints gbc_panel_3 = new GridBagConstraints();
		gbc_panel_3.gridwidth = 3;
		gbc_panel_3.insets = new Insets(0, 0, 5, 0);
		gbc_panel_3.gridx = 1;
		gbc_panel_3.gridy = 4;
		panel_2.add(panel_3, gbc_panel_3);
		panel_3.setLayout(new BoxLayout(panel_3, BoxLayout.X_AXIS));
		
		btnLogin = new JButton("Login");
		panel_3.add(btnLogin);
		btnLogin.setEnabled(false);
		
		btnClear = new JButton("Clear");
		panel_3.add(btnClear);
		btnClear.setEnabled(false);
		
		JPanel panel_5 = new JPanel();
		GridBagConstraints gbc_panel_5 = new GridBagConstraints();
		gbc_panel_5.gridwidth = 2;
		gbc_panel_5.insets = new Insets(0, 0, 0, 5);
		gbc_panel_5.fill = GridBagConstraints.BOTH;
		gbc_panel_5.gridx = 1;
		gbc_panel_5.gridy = 6;
		panel_2.add(panel_5, gbc_panel_5);
		panel_5.setLayout(new BorderLayout(0, 0));
		
		JPanel panel_1 = new JPanel();
		panel_5.add(panel_1, BorderLayout.NORTH);
		JLabel lblIfYouDont = new JLabel("If you don't have calviTor+ user account,");
		panel_1.add(lblIfYouDont);
		
		JPanel panel_4 = new JPanel();
		panel_5.add(panel_4);
		// The HTML only styles the text as a link; the click itself is handled by mouseClicked,
		// not by the anchor.
		lblCreateUser = new JLabel("<html><a href='#'><strong>Click here to register user</strong></a>.&nbsp;</html>");
		panel_4.add(lblCreateUser);
		lblCreateUser.setCursor(Cursor
				.getPredefinedCursor(Cursor.HAND_CURSOR));
		lblCreateUser.setToolTipText("Open calviTor+ register page.");
		// The frame is the listener and passes clicks on to the companion, which checks the event
		// source.
		lblCreateUser.addMouseListener(this);

		JPanel panel = new JPanel();
		panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		getContentPane().add(panel, BorderLayout.SOUTH);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[]{0, 0, 0};
		gbl_panel.rowHeights = new int[]{0, 0};
		gbl_panel.columnWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);
		//init StatusBar
		lblStatus = new JLabel(" ");
		// The status label was created with a single space so the bar keeps its text height while
		// empty; the companion and the worker write progress messages into it.
		GridBagConstraints gbc_lblNewLabel_1 = new GridBagConstraints();
		gbc_lblNewLabel_1.fill = GridBagConstraints.HORIZONTAL;
		gbc_lblNewLabel_1.insets = new Insets(0, 0, 0, 5);
		gbc_lblNewLabel_1.gridx = 0;
		gbc_lblNewLabel_1.gridy = 0;
		panel.add(lblStatus, gbc_lblNewLabel_1);

		// Placeholder that fills the narrow second column of the status bar.
		JLabel lblNewLabel = new JLabel(" ");
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.gridx = 1;
		gbc_lblNewLabel.gridy = 0;
		panel.add(lblNewLabel, gbc_lblNewLabel);
		// Both buttons delegate to the companion, so this class holds only layout.
		btnClear.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bgclass.ClaerBtnClick(e);
			}
		});
		btnLogin.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bgclass.loginBtnClick(e);
			}
		});

		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Uses the captured constructor argument, not the field; standalone runs end the
				// JVM here, while as a plugin the window is only hidden by JFrame's default close
				// operation.
				if (!_plugin.isRunAsPlugin()) {
					System.exit(0);
				}
			}
		});
		// Fixed size, because the frame is not resizable, then centred on the screen.
		this.setSize(326,274);
		setLocationRelativeTo(null);
		
		
	}
	PlusRegPlugin getPlugin(){
		return this.plugin;
	}

	public LoginFrameBG getBgclass() {
		return bgclass;
	}

	/**
	 * Only the register link registers this listener, but the companion still checks the source
	 * before acting.
	 */
	public void mouseClicked(MouseEvent e){
			bgclass.mouseClicked(e);
	}
	/**
	 * The other MouseListener callbacks do nothing here.
	 */
	public void mousePressed(MouseEvent e){};
	public void mouseReleased(MouseEvent e){};
	public void mouseEntered(MouseEvent e){};
	public void mouseExited(MouseEvent e){};

}
