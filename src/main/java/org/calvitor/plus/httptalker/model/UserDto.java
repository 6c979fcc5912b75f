package org.calvitor.plus.httptalker.model;

import java.util.Map;

/**
 * this class provides a means to reserve data about a user.
 */
public class UserDto {
	private String userid = null;
	private String username = null;
	private String password = null;
	private String type = null;
	private String isgroup = null;
	private String creatorid = null;
	private String online = null;
	private String logintime = null;
	private String loginouttime = null;
	private String isdeleted = null;
	private String email = null;
	private String displayname = null;
	private String snsid = null;

	/**
	 * Values are copied out, not kept by reference, so later changes to the map do not reach this
	 * object, and setters do not write back to it.
	 */
	public UserDto(Map modeldata) {
		if (modeldata != null) {
			// Each value is cast to String, so a non-String value under any key throws
			// ClassCastException; missing keys leave the field null.
			this.userid = (String)modeldata.get("userid");
			this.username = (String)modeldata.get("username");
			// The password is kept exactly as it appears in the map, with no change made here.
			this.password = (String)modeldata.get("password");
			this.type = (String)modeldata.get("type");
			this.isgroup = (String)modeldata.get("isgroup");
			this.creatorid = (String)modeldata.get("creatorid");
			this.online = (String)modeldata.get("online");
			this.logintime = (String)modeldata.get("logintime");
			this.loginouttime = (String)modeldata.get("loginouttime");
			this.isdeleted = (String)modeldata.get("isdeleted");
			this.email = (String)modeldata.get("email");
			this.displayname = (String)modeldata.get("displayname");
			this.snsid = (String)modeldata.get("snsid");
		}
	}
	/**
	 * @return the userid
	 */
	public String getUserid() {
		// Every getter may return null, either when the constructor got a null map or when the key
		// was absent.
		return userid;
	}
	/**
	 * @param userid the userid to set
	 */
	public void setUserid(String userid) {
		// Setters change only the field; there is no backing map to keep in step, unlike the
		// channel and model classes.
		this.userid = userid;
	}
	/**
	 * @return the username
	 */
	public String getUsername() {
		return username;
	}
	/**
	 * @param username the username to set
	 */
	public void setUsername(String username) {
		this.username = username;
	}
	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}
	/**
	 * @param password the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}
	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}
	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * @return the isgroup
	 */
	public String getIsgroup() {
		return isgroup;
	}
	/**
	 * @param isgroup the isgroup to set
	 */
	public void setIsgroup(String isgroup) {
		this.isgroup = isgroup;
	}
	/**
	 * @return the creatorid
	 */
	public String getCreatorid() {
		return creatorid;
	}
	/**
	 * @param creatorid the creatorid to set
	 */
	public void setCreatorid(String creatorid) {
		this.creatorid = creatorid;
	}
	/**
	 * @return the online
	 */
	public String getOnline() {
		return online;
	}
	/**
	 * @param online the online to set
	 */
	public void setOnline(String online) {
		this.online = online;
	}
	/**
	 * @return the logintime
	 */
	public String getLogintime() {
		return logintime;
	}
	/**
	 * @param logintime the logintime to set
	 */
	public void setLogintime(String logintime) {
		this.logintime = logintime;
	}
	/**
	 * @return the loginouttime
	 */
	public String getLoginouttime() {
		return loginouttime;
	}
	/**
	 * @param loginouttime the loginouttime to set
	 */
	public void setLoginouttime(String loginouttime) {
		this.loginouttime = loginouttime;
	}
	/**
	 * @return the isdeleted
	 */
	public String getIsdeleted() {
		return isdeleted;
	}
	/**
	 * @param isdeleted the isdeleted to set
	 */
	public void setIsdeleted(String isdeleted) {
		this.isdeleted = isdeleted;
	}
	/**
	 * @return the email
	 */
	public String getEmail() {
		return email;
	}
	/**
	 * @param email the email to set
	 */
	public void setEmail(String email) {
		this.email = email;
	}
	/**
	 * @return the displayname
	 */
	public String getDisplayname() {
		return displayname;
	}
	/**
	 * @param displayname the displayname to set
	 */
	public void setDisplayname(String displayname) {
		this.displayname = displayname;
	}
	/**
	 * @return the snsid
	 */
	public String getSnsid() {
		return snsid;
	}
	/**
	 * @param snsid the snsid to set
	 */
	public void setSnsid(String snsid) {
		this.snsid = snsid;
	}
	
}
