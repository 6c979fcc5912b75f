/*
 * Runs a config fetch or a login request for the login window on a background thread, then updates
 * the window on the event thread in done. The mode is fixed at construction. LOGIN stores the
 * talker's ResultStatus in workStatus for done to inspect, while GET_CONFIG relies on the talker's
 * server-alive and channel flags. Unless the server is reported down, done clears the status text
 * and re-enables the inputs.
 */
package org.calvitor.plus.plugin.frame;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.calvitor.plus.httptalker.CalviTorPlusTalker;
import org.calvitor.plus.httptalker.ResultStatus;
import org.calvitor.plus.plugin.PlusRegPlugin;
import org.calvitor.plus.plugin.frame.channelmanager.ChannelFrameBG;

public class LoginFrameWorker extends SwingWorker<String, String> {

	LoginFrame frame;
	
	public enum EnumProccess {
		GET_CONFIG,
		LOGIN
	};
	boolean isDetected = false;
	private PlusRegPlugin plugin;
	CalviTorPlusTalker webtalker;
	ResultStatus workStatus;
	private EnumProccess curProccess;
	LoginFrameBG bgclass;
	private boolean isDoingBG;
	
	public LoginFrameWorker(LoginFrame frame,EnumProccess process) {
		this.bgclass = frame.getBgclass();
		this.frame = frame;
		this.curProccess = process;
		this.plugin = frame.getPlugin();
		this.webtalker = plugin.getWebtalker();
	}

	@Override
	protected String doInBackground() throws Exception {
		if (isDoingBG)
			return null;
		else
			isDoingBG = true;
		if (this.curProccess == EnumProccess.LOGIN){
			login();
		} else 
		if(this.curProccess == EnumProccess.GET_CONFIG){
			plugin.getWebtalker().fetchConfig();
		}
		return null;
	}

	/**
	 * If login throws, SwingWorker keeps the exception and workStatus stays null, so the generic
	 * error dialog is shown.
	 */
	protected void done() {
		boolean skipFinalize = false;
		frame.getContentPane().setCursor(frame.getBgclass().bkcur);
		if (curProccess == EnumProccess.LOGIN) {
			if (workStatus == null) {
				JOptionPane.showMessageDialog(frame,
						"unexpected error occurred.");
			} else if (workStatus.getStatusCode() == ResultStatus.resultStatusEnum.OK) {
				bgclass.afterAuth();
			} else {
				JOptionPane.showMessageDialog(frame, workStatus.getMessage());
			}
		} else 
		if (curProccess == EnumProccess.GET_CONFIG) {
			if(!webtalker.isPropertyServerAlive()){
				JOptionPane.showMessageDialog(frame,
						"Sorry, Server is not available now.");
				frame.lblStatus.setText("Server is not available.");
				// Leaves the inputs disabled and keeps the status message, so nothing can be
				// submitted while the server is down.
				skipFinalize = true;
			}else if(!webtalker.isChannelEnabled()){
				if(frame.getPlugin().isRunAsPlugin()){
					frame.getPlugin().getChannelMenu().setEnable(false);
				}
				// When the login window leads to the channel manager, it is hidden, because that
				// target cannot work with channels disabled.
				if(frame.getBgclass().getNextFrame() instanceof ChannelFrameBG){
					frame.setVisible(false);
					JOptionPane.showMessageDialog(frame,
							"Channel Manager doesn't work now.");
				}
			}else{
				frame.txtUsername.requestFocusInWindow();
			}
		}
		if(skipFinalize==false){
			finallizeBackGround();
		}
	}
	
	private void finallizeBackGround() {
		frame.lblStatus.setText("");
		isDoingBG = false;
		frame.getBgclass().allEnabled(true);
	}

	private void login() {
		String username = frame.txtUsername.getText();
		// The password chars are turned into a String for the talker call.
		char[] pwd = frame.passwordField.getPassword();
		workStatus = webtalker.login(username, new String(pwd));
	}

}
