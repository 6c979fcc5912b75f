/*
 * Runs the user-list load for ShareUserFrame off the event thread. doInBackground fetches the
 * model's share list and all users through the web talker and stores them on the frame's
 * ShareUserFrameBG. done() then restores the saved cursor, fills both tables, enables the controls
 * and clears the status text. A non-empty result from the load is shown in a dialog instead.
 */
package org.calvitor.plus.plugin.frame.directregister;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.calvitor.plus.httptalker.CalviTorPlusTalker;

public class ShareUserFrameWorker extends SwingWorker<String, String> {

	ShareUserFrame frame;
	ShareUserFrameBG bgclass;

	public enum EnumProccess{
		LIST_LOAD,
	}
	boolean isSuccess=false;
	CalviTorPlusTalker webtalker;
	private EnumProccess curProccess;
	private boolean isDoingBG;

	public ShareUserFrameWorker(ShareUserFrame frame,EnumProccess process) {
		bgclass = frame.bgclass;
		this.frame = frame;
		this.curProccess = process;
		webtalker=frame.getPlugin().getWebtalker();
	}

	@Override
	protected String doInBackground() throws Exception {
		if(isDoingBG){
			return null;
		}
		isDoingBG=true;

		if(curProccess == EnumProccess.LIST_LOAD){
			String ldResult=loadUsers();
			if(ldResult!=null && !"".equals(ldResult)){
				JOptionPane.showMessageDialog(frame,ldResult);
			}else{
				isSuccess=true;
			}
		}
		return null;
	}
	@Override
	protected void done() {
		boolean skipFinalize=false;
		try{
			get();
		}catch(Exception e){
			e.printStackTrace();
			JOptionPane.showMessageDialog(frame,"unexpected error occurred.");
		}
		frame.getContentPane().setCursor(frame.bgclass.bkcur);
		if(curProccess==EnumProccess.LIST_LOAD){
			frame.bgclass.setUsers();
			frame.bgclass.allEnable(true);
		}
		if(!skipFinalize){
			finallizeBackGround();
		}
	}

	private void finallizeBackGround() {
		frame.lblStatus.setText("");
		isDoingBG=false;
	}

	private String loadUsers(){
		frame.bgclass.shareusers = webtalker.getModelUsersAsMap(bgclass.selectedModelId);
		frame.bgclass.allusers = webtalker.getAllUsersAsMap();
		return null;
	}
}
