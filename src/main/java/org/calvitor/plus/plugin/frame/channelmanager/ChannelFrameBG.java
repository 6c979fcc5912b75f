/*
 * Implements the channel manager's behaviour: it loads the list, copies the selected row into the
 * edit form, keeps the enabled states of the controls consistent, and starts create, update and
 * delete work. The list load, the update and the delete each run in a ChannelFrameWorker started
 * with execute(). Before each start the current cursor is saved in bkcur, a wait cursor is shown
 * and the status label is set. Row values store access and share as "1" or other strings, shown as
 * Public/Private and Yes/No, and combo index 1 stands for "1".
 */
package org.calvitor.plus.plugin.frame.channelmanager;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;

import org.calvitor.plus.httptalker.CalviTorPlusTalker;
import org.calvitor.plus.httptalker.ResultStatus;
import org.calvitor.plus.plugin.frame.ITopFrameAction;

public class ChannelFrameBG implements ITopFrameAction {
	//チャネルアクセス種別
	final String CHANNEL_ACCESS_PUBLIC="Public";
	final String CHANNEL_ACCESS_PRIVATE="Private";
	final String CHANNEL_ADDABLE_YES="Yes";
	final String CHANNEL_ADDABLE_NO="No";

	private ChannelFrame frame=null;
	/**
	 * Cursor saved before each wait cursor is shown; update puts it back when it finds a duplicate
	 * name.
	 */
	Cursor bkcur=null;


	private CalviTorPlusTalker webtalker;
	
	/**
	 * Emptied by setMyChannels before a load and handed to the table by setChannels.
	 */
	ArrayList<Map> channels=new ArrayList<Map>();

	ChannelFrameBG(ChannelFrame frame) {
		this.frame=frame;
		this.webtalker=frame.getPlugin().getWebtalker();
	}

	//-----------------------------------------
	// ITopFrameAction impliment
	//-----------------------------------------
	/* (非 Javadoc)
	 * @see org.calvitor.plus.plugin.frame.ITopFrameAction#init()
	 */
	@Override
	public void init() {
		// Loads the list first, then refills the combos, sets the enabled states and finally shows
		// the window. The combos are emptied before refilling so a repeated init does not
		// duplicate entries, and they must hold items before clearEdits runs.
		frame.lblStatus.setText("");
		setMyChannels();
		frame.cboAccess.removeAllItems();
		frame.cboAccess.addItem(CHANNEL_ACCESS_PRIVATE);
		frame.cboAccess.addItem(CHANNEL_ACCESS_PUBLIC);
		frame.cboShare.removeAllItems();
		frame.cboShare.addItem(CHANNEL_ADDABLE_NO);
		frame.cboShare.addItem(CHANNEL_ADDABLE_YES);
		btnEnable();
		cboEnable();
		frame.setVisible(true);
	}
	
	//-----------------------------------------
	// update channel info
	//-----------------------------------------
	public void setMyChannels(){
		// The table stays disabled while the list loads.
		frame.tblChannel.setEnabled(false);
		channels.clear();
		bkcur=frame.getContentPane().getCursor();
		frame.getContentPane().setCursor(new Cursor(Cursor.WAIT_CURSOR));
		frame.lblStatus.setText("data loading...");
		new ChannelFrameWorker(frame,ChannelFrameWorker.EnumProccess.LIST_LOAD).execute();
	}
	/**
	 * Unlike allEnable, this includes the table and Update, leaves Delete alone and does not reset
	 * the form.
	 */
	public void editbtnEnabled(boolean enable){
		frame.rdbtnCreateNewChannel.setEnabled(enable);
		frame.rdbtnUpdateChannel.setEnabled(enable);
		frame.tblChannel.setEnabled(enable);
		frame.txtChName.setEnabled(enable);
		frame.txtComment.setEnabled(enable);
		frame.cboAccess.setEnabled(enable);
		frame.cboShare.setEnabled(enable);
		frame.btnUpdate.setEnabled(enable);
		frame.btnClose.setEnabled(enable);
	}
	//-----------------------------------------
	// channel list selection
	//-----------------------------------------
	public void channelListValueChanged(ListSelectionEvent e, int row) {
		// Skips intermediate selection events so the form fills once per selection; a row below 0
		// means nothing is selected, and the form is left as it is.
		if(e.getValueIsAdjusting())return;
		if(row>=0){
			Map data=frame.tblChannel.getDataAt(row);
			setEditFromMap(data);
		}
	}
	private void setEditFromMap(Map data) {
		if(data==null) return;
		// Row values are cast directly, so they must be Strings or null.
		frame.lblChannelid.setText((String)data.get("id"));
		frame.txtChName.setText((String)data.get("name"));
		frame.txtComment.setText((String)data.get("comment"));
		// Only the exact string "1" selects index 1; for example publish "0" or a missing key
		// gives index 0, Private.
		if("1".equals(data.get("publish"))){
			frame.cboAccess.setSelectedIndex(1);
		}else{
			frame.cboAccess.setSelectedIndex(0);			
		}
		if("1".equals(data.get("addmodel"))){
			frame.cboShare.setSelectedIndex(1);
		}else{
			frame.cboShare.setSelectedIndex(0);			
		}
		frame.txtChName.setEnabled(true);
		frame.txtComment.setEnabled(true);
		frame.cboAccess.setEnabled(true);
		frame.btnDelete.setEnabled(true);
		// Decides whether share is editable from the access value just set.
		cboEnable();
	}
	void setChannels() {
		frame.tblChannel.clearTable();
		frame.tblChannel.setData(channels);
	}
	/**
	 * columnTitle holds the data key, not the heading; publish "1" yields "Public", addmodel "0"
	 * yields "No", and any other column yields null.
	 */
	String drawChannelData(int row, int col, Map rowData, String columnTitle) {
		String ret=null;
		if("publish".equals(columnTitle)){
			if("1".equals(rowData.get(columnTitle))){
				ret=CHANNEL_ACCESS_PUBLIC;
			}else{
				ret=CHANNEL_ACCESS_PRIVATE;
			}
		}else if("addmodel".equals(columnTitle)){
			if("1".equals(rowData.get(columnTitle))){
				ret=CHANNEL_ADDABLE_YES;
			}else{
				ret=CHANNEL_ADDABLE_NO;
			}
		}
		return ret;
	}
	void rdoEnable(){
		// Because the form is cleared first, switching mode always discards what was typed.
		clearEdits();
		if(frame.rdbtnCreateNewChannel.isSelected()){
			frame.tblChannel.setEnabled(false);
			frame.lblChannelid.setText("<<auto numbering>>");
			frame.tblChannel.clearSelection();
			frame.txtChName.setEnabled(true);
			frame.txtComment.setEnabled(true);
			frame.cboAccess.setEnabled(true);
			frame.btnDelete.setVisible(false);
		}else {
			// Update mode keeps the fields locked until a row is picked, and setEditFromMap then
			// enables them.
			frame.tblChannel.setEnabled(true);
			frame.lblChannelid.setText("");
			frame.txtChName.setEnabled(false);
			frame.txtComment.setEnabled(false);
			frame.cboAccess.setEnabled(false);
			frame.cboShare.setEnabled(false);
			frame.btnDelete.setVisible(true);
			frame.btnDelete.setEnabled(false);
		}
		
	}
	void clearEdits(){
		frame.txtChName.setText("");
		frame.txtComment.setText("");
		// setSelectedIndex(0) needs combos that already hold items, so this may run only after
		// init.
		frame.cboAccess.setSelectedIndex(0);
		frame.cboShare.setSelectedIndex(0);
	}
	void btnEnable(){
		boolean enabled=false;
		// For example a name of "" disables Update and Delete, and "a" enables both.
		if(frame.txtChName.getText().length()>0) enabled=true;
		frame.btnUpdate.setEnabled(enabled);
		frame.btnDelete.setEnabled(enabled);
	}
	void cboEnable(){
		// Returns early while either combo is empty, as during init's refill.
		if(frame.cboAccess.getItemCount()<=0 || frame.cboShare.getItemCount()<=0) return;
		if(frame.cboAccess.getSelectedIndex()==0){
			frame.cboShare.setSelectedIndex(0);
			frame.cboShare.setEnabled(false);
		}else{
			frame.cboShare.setEnabled(true);			
		}
	}
	void allEnable(boolean enable){
		frame.rdbtnCreateNewChannel.setEnabled(enable);
		frame.rdbtnUpdateChannel.setEnabled(enable);
		frame.txtChName.setEnabled(enable);
		frame.txtComment.setEnabled(enable);
		frame.cboAccess.setEnabled(enable);
		frame.btnClose.setEnabled(enable);
		// Turning the controls back on goes through rdoEnable, which also clears the form, and
		// then recomputes the share and button states.
		if(enable){
			rdoEnable();
			cboEnable();
			btnEnable();
		}else{
			frame.tblChannel.setEnabled(false);
			frame.cboShare.setEnabled(false);
			frame.btnUpdate.setEnabled(false);
			frame.btnDelete.setEnabled(false);
		}
	}
	public void update() {
		allEnable(false);
		// The controls are locked and the wait cursor is shown before the duplicate-name check,
		// which runs on the calling thread before any worker starts.
		bkcur=frame.getContentPane().getCursor();
		frame.getContentPane().setCursor(new Cursor(Cursor.WAIT_CURSOR));
		String chName=frame.txtChName.getText();
		ResultStatus status=new ResultStatus(webtalker);
		// The id label text is sent with the name exactly as shown; in create mode it holds the
		// auto-numbering marker.
		if(webtalker.isChannelNameDublicated(chName,frame.lblChannelid.getText(),status)){
			frame.getContentPane().setCursor(frame.bgclass.bkcur);
			// Turns the controls back on without rdoEnable, so the typed name, comment and
			// selections stay for the user to fix the name.
			editbtnEnabled(true);
			// The table becomes usable again only in update mode.
			frame.tblChannel.setEnabled(!frame.rdbtnCreateNewChannel.isSelected());
			cboEnable();
			btnEnable();
			JOptionPane.showMessageDialog(frame,"This channel name is exist already.\nPlease change name.");
			frame.txtChName.requestFocusInWindow();
			return;
		}
		frame.lblStatus.setText("data updating...");
				
		new ChannelFrameWorker(frame,ChannelFrameWorker.EnumProccess.UPDATE).execute();
	}

	public void delete() {
		int result=-1;
		result=JOptionPane.showConfirmDialog(frame,"Are you shure to delete selected chennel?","Confirm Dialog",JOptionPane.YES_NO_OPTION);
		// Any answer other than Yes, including closing the dialog, returns before anything is
		// locked.
		if(result!=JOptionPane.YES_OPTION) return;
		allEnable(false);
		bkcur=frame.getContentPane().getCursor();
		frame.getContentPane().setCursor(new Cursor(Cursor.WAIT_CURSOR));
		frame.lblStatus.setText("data deleting...");
				
		new ChannelFrameWorker(frame,ChannelFrameWorker.EnumProccess.DELETE).execute();
	}

}
