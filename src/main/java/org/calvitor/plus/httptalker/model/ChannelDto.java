/*
 * Holds one channel's fields, copied from a map with lowercase keys, and keeps that map in step
 * when a setter changes a field. The map given to the constructor is kept by reference, so later
 * setters write into the caller's own map. When the constructor gets null, the first setter
 * creates a fresh map.
 */
package org.calvitor.plus.httptalker.model;

import java.util.HashMap;
import java.util.Map;

/**
 * this class provides a means to reserve data about a channel.
 */
public class ChannelDto {
	private String id = null; //channel id
	private String name = null; //channel name
	private String userId = null;
	private String comment = null; 
	private String publish = null; 
	private String addmodel = null; 
	private String insertdate = null; 
	private String updatedate = null; 
	/**
	 * Refers to the same map object passed in, so map entries and fields agree for every key a
	 * setter has written.
	 */
	private java.util.Map map = null;

	public ChannelDto(Map modeldata) {
		map = modeldata;
		if (modeldata != null) {
			// Each value is cast to String, so every entry present must be a String or null; a
			// missing key leaves its field null. The user id is read from the key "userid".
			this.id = (String)modeldata.get("id");
			this.name = (String)modeldata.get("name");
			this.userId = (String)modeldata.get("userid");
			this.comment = (String)modeldata.get("comment");
			this.publish = (String)modeldata.get("publish");
			this.addmodel = (String)modeldata.get("addmodel");
			this.insertdate = (String)modeldata.get("insertdate");
			this.updatedate = (String)modeldata.get("updatedate");
		}
	}
	//getter    
	public String getChannelId() {return id;}
	public String getName() {return name;}
	public String getUserId() {return userId;}
	public String getComment() {return comment;}
	public String getPublish() {return publish;}
	public String getAddmodel() {return addmodel;}
	public String getInsertdate() {return insertdate;}
	public String getUpdatedate() {return updatedate;}
	public java.util.Map getMap() { return map;}
	//setter   
	public void setChannelId(String id) {
		// Created on first use, so a channel built from a null map can still collect values that
		// getMap returns.
		if (map == null) {
			map = new HashMap<String,String>(); 
		}
		map.put("id", id);	
		this.id = id;
	}  
	public void setName(String name) {
		if (map == null) {
			map = new HashMap<String,String>(); 
		}
		map.put("name", name);	
		this.name = name;
	}  
	public void setComment(String comment) {
		if (map == null) {
			map = new HashMap<String,String>(); 
		}
		map.put("comment", comment);	
		this.comment = comment;
	}   
	public void setPublish(String publish) {
		if (map == null) {
			map = new HashMap<String,String>(); 
		}
		map.put("publish", publish);	
		this.publish = publish;
	}  
	public void setAddmodel(String addmodel) {
		if (map == null) {
			map = new HashMap<String,String>(); 
		}
		map.put("addmodel", addmodel);	
		this.addmodel = addmodel;
	}  
}
