/*
 * Behaviour behind the login window. It starts LoginFrameWorker tasks for config loading and login
 * and shows the wait cursor while they run. It also toggles the inputs and hands control to the
 * next frame after a successful login.
 */
package org.calvitor.plus.plugin.frame;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import org.calvitor.plus.plugin.PlusRegPlugin;

public class LoginFrameBG {
	private LoginFrame frame;
	private PlusRegPlugin plugin;
	private ITopFrameAction nextFrame;
	/**
	 * Cursor saved before a worker starts; LoginFrameWorker.done restores it.
	 */
	Cursor bkcur = null;
	LoginFrameBG(LoginFrame form){
		frame = form;
	}

	
	private PlusRegPlugin getPlugin(){
		if (plugin==null)
			plugin = frame.getPlugin();
		return plugin;
	}

	public void loadConfig() {
		bkcur = frame.getContentPane().getCursor();
		frame.getContentPane().setCursor(new Cursor(Cursor.WAIT_CURSOR));
		frame.lblStatus.setText("config loading...");
        new LoginFrameWorker(frame,LoginFrameWorker.EnumProccess.GET_CONFIG).execute();
	}

	void loginBtnClick(ActionEvent e){
		bkcur = frame.getContentPane().getCursor();
		frame.getContentPane().setCursor(new Cursor(Cursor.WAIT_CURSOR));
		frame.lblStatus.setText("Awaiting authentication...");
		// Inputs stay off until the worker's done step turns them back on, so a second login
		// cannot be sent while one is pending.
		allEnabled(false);
		new LoginFrameWorker(frame,LoginFrameWorker.EnumProccess.LOGIN).execute();
	}

	void afterAuth(){
		// With no next frame set, falls back to the direct frame's companion.
		if (nextFrame==null)
			nextFrame = getPlugin().getDirectFrame().bgclass;
		frame.setVisible(false);
		nextFrame.init();
	}
	
	public void ClaerBtnClick(ActionEvent e){
		frame.txtUsername.setText("");
		frame.passwordField.setText("");
	}

	public void allEnabled(boolean enable){
		frame.txtUsername.setEnabled(enable);
		frame.passwordField.setEnabled(enable);
		frame.btnClear.setEnabled(enable);
		frame.btnLogin.setEnabled(enable);
	}

	public ITopFrameAction getNextFrame() {
		return nextFrame;
	}


	public void setNextFrame(ITopFrameAction nextFrame) {
		this.nextFrame = nextFrame;
	}
	public void mouseClicked(MouseEvent e){
		
		// The register link is the only component that sends clicks here; other sources are
		// ignored.
		if(e.getSource() == frame.lblCreateUser){
			getPlugin().getWebtalker().openRegisterPage(frame);
		}
		
	}
}
