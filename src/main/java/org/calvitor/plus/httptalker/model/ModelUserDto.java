package org.calvitor.plus.httptalker.model;

import java.util.Map;

/**
 * this class provides a means to reserve data about a user sharing a model.
 */
public class ModelUserDto {
	private String userId = null;
	private String userName = null;
	private String privilegeType = null; // "9": owner, otherwise can view

	/**
	 * Reads one row of a model's share list; a null row leaves every field null.
	 */
	public ModelUserDto(Map modeluserdata) {
		// Each value is cast to String, so a non-String value throws ClassCastException. A missing
		// key leaves that field null.
		if (modeluserdata != null) {
			this.userId = (String)modeluserdata.get("userid");
			this.userName = (String)modeluserdata.get("username");
			this.privilegeType = (String)modeluserdata.get("privilegetype");
		}
	}
	//getter
	public String getUserId() {return userId;}
	public String getUserName() {return userName;}
	public String getPrivilegeType() {return privilegeType;}
	//setter
	public void setUserId(String userId) {this.userId = userId;}
}
