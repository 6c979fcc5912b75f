/*
 * Backs the model-sharing dialog. It sets the public-access combo from the model's privilege type
 * and starts a background load of the share list and all users. As users move between the two
 * tables it keeps them in step. ShareUserFrameWorker replaces allusers and shareusers and then
 * calls setUsers, and listusers is rebuilt as allusers minus the users already shared. okClicked
 * writes the combo index and the share table rows back onto the owner frame's model.
 */
package org.calvitor.plus.plugin.frame.directregister;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;


import org.calvitor.plus.httptalker.CalviTorPlusTalker;
import org.calvitor.plus.httptalker.model.ModelDto;
import org.calvitor.plus.httptalker.model.ModelUserDto;
import org.calvitor.plus.httptalker.tools.Utils;

public class ShareUserFrameBG {
	private ShareUserFrame frame;
	final String PUBLIC_CAN_VIEW="Can View";
	final String PUBLIC_PROHIBIT="Prohibit";
	/**
	 * Cursor in place before a load starts; ShareUserFrameWorker.done puts it back.
	 */
	Cursor bkcur=null;
	/**
	 * allusers holds every user from the server, listusers the filtered subset shown in
	 * tblAllUser, and shareusers the rows shown in tblShareUser, in the same order as that table.
	 */
	ArrayList<Map> allusers = new ArrayList<Map>();
	ArrayList<Map> listusers = new ArrayList<Map>();
	ArrayList<Map> shareusers = new ArrayList<Map>();
	String selectedModelId;
	private CalviTorPlusTalker webtalker;

	ShareUserFrameBG(ShareUserFrame frame){
		this.frame=frame;
		webtalker=frame.getPlugin().getWebtalker();
	}

	public void init(){
		// Controls stay disabled until the worker's done() enables them after the load.
		allEnable(false);
		frame.lblStatus.setText("");
		frame.cboPublicAccess.removeAllItems();
		frame.cboPublicAccess.addItem(PUBLIC_PROHIBIT);
		frame.cboPublicAccess.addItem(PUBLIC_CAN_VIEW);

		ModelDto modeldto=frame.owner.bgclass.modeldto;
		selectedModelId=modeldto.getModelId();
		// Privilege type "1" selects index 1 (Can View) and anything else index 0 (Prohibit);
		// okClicked stores the index back as the same string.
		if("1".equals(modeldto.getPrivilegetype())){
			frame.cboPublicAccess.setSelectedIndex(1);
		}else{
			frame.cboPublicAccess.setSelectedIndex(0);
		}

		getUsers();

		frame.setVisible(true);
	}

	public void getUsers(){
		allusers.clear();
		listusers.clear();
		shareusers.clear();
		bkcur = frame.getContentPane().getCursor();
		frame.getContentPane().setCursor(new Cursor(Cursor.WAIT_CURSOR));
		frame.lblStatus.setText("data loading...");
		// The cleared lists are replaced, not refilled, when the worker assigns the server
		// results.
		new ShareUserFrameWorker(frame,ShareUserFrameWorker.EnumProccess.LIST_LOAD).execute();
	}

	public void setUsers(){
		frame.tblShareUser.setData(shareusers);
		setAllUsersList();
	}
	public void setAllUsersList(){
		frame.tblAllUser.clearTable();
		listusers.clear();

		String searchText=frame.textSearch.getText();
		for(int i=0;i<allusers.size();i++){
			boolean skip=false;
			Map row = allusers.get(i);
			// A user already shared is never listed; with an empty share list this lookup also
			// seeds the owner row, so the first pass adds it to the share table.
			Map shareData = getUserFromShare((String)row.get("userid") );
			if(shareData!=null){
				skip=true;
			}else{
				// With search text, a user stays only if Utils.isEregMache accepts the name; with
				// an empty search every unshared user is listed.
				if(searchText!=null && !"".equals(searchText)){
					String userName=(String)row.get("username");
					skip= ! Utils.get().isEregMache(userName, searchText);
				}
			}
			if(!skip){
				listusers.add(row);
			}
		}
		frame.tblAllUser.setData(listusers);
	}
	public void setUsers2(){
		frame.tblAllUser.setData(allusers);
		frame.tblShareUser.setData(shareusers);
	}
	Map getUserFromShare(String userID){
		Map ret=null;
		if(userID==null || "".equals(userID)){
			return null;
		}
		// an empty share list is seeded with the current user as owner
		if(shareusers==null || shareusers.size()==0){
			shareusers = new ArrayList<Map>();
			Map newrow = new HashMap();
			newrow.put("username",webtalker.getUserName());
			newrow.put("privilegetype","9");
			frame.tblShareUser.addRow(newrow);
			shareusers.add(newrow);
		}
		for(int i=0;i<shareusers.size();i++){
			Map map = shareusers.get(i);
			// The seeded owner row has no userid, so it never matches here.
			if(map!=null && map.get("userid")!=null && userID.equals(map.get("userid") ) ){
				ret=map;
				break;
			}
		}
		return ret;
	}
	Map getUserFromAll(String userID){
		Map ret=null;
		for(int i=0;i<allusers.size();i++){
			Map map = allusers.get(i);
			if(map!=null && map.get("userid")!=null && (userID!=null && !"".equals(userID) ) && userID.equals(map.get("userid") ) ){
				ret=map;
				break;
			}
		}
		return ret;
	}
	public String drawShareUserData(int row, int col, Map rowData, String columnTitle, String columnDataTitle){
		String ret=null;
		if(col==0){
			if(rowData.get(columnDataTitle)==null ||"".equals(rowData.get(columnDataTitle))){
				Map user = getUserByID((String)rowData.get("userid"));
				// A userid missing from allusers (e.g. a removed user) leaves the cell blank.
				ret=user!=null?(String)user.get(columnDataTitle):null;
			}else{
				ret=(String)rowData.get(columnDataTitle);
			}
		}else if(col==1){
			// Rows added through addToShareList carry no privilegetype, so they show "can view".
			if("9".equals(rowData.get("privilegetype"))){
				ret="owner";
			}else{
				ret="can view";
			}
		}
		return ret;
	}
	public String drawAllUserData(int row, int col, Map rowData, String columnTitle, String columnDataTitle){
		return null;
	}

	public void allEnable(boolean enable){
		frame.cboPublicAccess.setEnabled(enable);
		frame.tblAllUser.setEnabled(enable);
		frame.tblShareUser.setEnabled(enable);
		frame.btnOk.setEnabled(enable);
		frame.btnClose.setEnabled(enable);
	}

	public void okClicked(){
		ModelDto modeldto = frame.owner.bgclass.modeldto;
		// Example: Can View is index 1 and is stored as "1", the value init reads back.
		modeldto.setPrivilegetype(String.valueOf(frame.cboPublicAccess.getSelectedIndex()));
		ArrayList sharedusers = frame.tblShareUser.getDatas();
		ArrayList<ModelUserDto> modelusers = new ArrayList<>();
		for(int i=0;i<sharedusers.size();i++){
			ModelUserDto sharedUser = new ModelUserDto((Map)sharedusers.get(i));
			modelusers.add(sharedUser);
		}
		frame.owner.bgclass.modelusers=modelusers;
		frame.setVisible(false);
	}

	public boolean isButtonEnabledShare(int row, int col, Map rowData, String columnTitle, String columnDataTitle){
		ModelUserDto modelUserDto = new ModelUserDto(rowData);
		// Disabling the owner row's button keeps it from being removed through removeShareList.
		if("9".equals(modelUserDto.getPrivilegeType())){
			return false;
		}
		return true;
	}
	public boolean isButtonEnabledAll(int row, int col, Map rowData, String columnTitle, String columnDataTitle){
		return true;
	}

	public void removeShareList(int row){
		// Table and list are cut at the same index, which only holds while both change together as
		// here and in addToShareList; rebuilding the left list then shows the user again.
		frame.tblShareUser.removeRow(row);
		shareusers.remove(row);
		setAllUsersList();
	}

	public void addToShareList(int row){
		// row indexes tblAllUser, whose data is listusers, the filtered list, not allusers.
		Map selrow = frame.tblAllUser.getDataAt(row);
		Map newrow = new HashMap();
		// Only id and name are copied, so the new entry counts as a viewer, never an owner.
		newrow.put("userid",selrow.get("userid"));
		newrow.put("username",selrow.get("username"));
		frame.tblShareUser.addRow(newrow);
		shareusers.add(newrow);
		setAllUsersList();
	}
	/**
	 * Unlike getUserFromAll, only a null id is turned away before the search.
	 */
	private Map getUserByID(String id){
		if(id==null){
			return null;
		}
		int len=allusers.size();
		for(int i=0;i<len;i++){
			Map fromAll = allusers.get(i);
			if(id.equals(fromAll.get("userid"))){
				return fromAll;
			}
		}
		return null;
	}
}
