/*
 * Holds one model's record, copied from a map with lowercase keys into String fields. Each setter
 * writes both the field and the map, so getMap shows the current values. The share users and
 * channels are kept as separate lists and are not stored in the map. getChannelidString turns the
 * channel list into a quoted, comma-separated id string. clone gives the copy its own map, so
 * setters on the copy do not reach this model's map.
 */
package org.calvitor.plus.httptalker.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * this class provides a means to reserve data about a model.
 */
public class ModelDto {
	/**
	 * These "" defaults last only when the constructor gets null. With a map given, every field is
	 * overwritten, so a missing key yields null rather than "".
	 */
	private String modelId = "";
	private String modelName = "";
	private String userId = "";
	private String creator = "";
	private String filepath = "";
	private String previewimage = "";
	private String comment = "";
	private String reference = "";
	private String insertdate = "";
	private String updatedate = "";
	private String copyright = "";
	private String modeltitle = "";
	private String refid = "";
	private String privilegetype = "";
	private String previd = "";
	private String registrant = "";
	
	/**
	 * Defaults to null. The setter stores the caller's list itself, so the caller's later changes
	 * show here.
	 */
	private ArrayList<ModelUserDto> shareUsers = null;
	
	private ArrayList<ChannelDto> channels = null;
	
	/**
	 * Kept by reference to the caller's map, and written by every setter through getMap.
	 */
	private java.util.Map modelmap = null;

	//public constructor
	public ModelDto(Map modeldata) {
		modelmap = modeldata;
		if (modeldata != null) {
			// Every value is cast to String, so entries must be Strings or null.
			this.modelId = (String)modeldata.get("modelid");
			this.modelName = (String)modeldata.get("modelname");
			this.userId = (String)modeldata.get("userid");
			this.creator = (String)modeldata.get("creator");
			this.filepath = (String)modeldata.get("filepath");
			this.previewimage = (String)modeldata.get("previewimage");
			this.comment = (String)modeldata.get("comment");
			this.reference = (String)modeldata.get("reference");
			this.insertdate = (String)modeldata.get("insertdate");
			this.updatedate = (String)modeldata.get("updatedate");
			this.copyright = (String)modeldata.get("copyright");
			this.modeltitle = (String)modeldata.get("modeltitle");
			this.refid = (String)modeldata.get("refid");
			this.privilegetype = (String)modeldata.get("privilegetype");
			this.previd = (String)modeldata.get("previd");
			this.registrant = (String)modeldata.get("registrant");
		}
	}
	
	//getter  map  
	public java.util.Map getMap() { 
		// Created lazily, so setters never meet a null map, even after construction from null.
		if (this.modelmap == null) {
			this.modelmap = new HashMap<String,String>(); 
		}
		return this.modelmap;
	}
	
	/**
	 * The copy's fields are reread from the copied map. This matches this object's fields, since
	 * the setters keep both in step, and a null map leaves the copy with the "" defaults.
	 */
	@Override
	public ModelDto clone() {
		// The clone gets its own copy of the map, so its setters leave this model's map as it is.
		ModelDto ret =  new ModelDto(this.modelmap == null ? null : new HashMap(this.modelmap));
		// The share user and channel lists are copied shallow: the list elements themselves are
		// shared.
		if (this.shareUsers != null) {
			ret.shareUsers =  (ArrayList<ModelUserDto>) this.shareUsers.clone();
		}
		if (this.channels != null) {
			ret.channels = (ArrayList<ChannelDto>) this.channels.clone();
		}
		return ret;
	}

	//getter    
	public String getModelId() {return modelId;}
	public String getModelName() {return modelName;}
	public String getUserId() {return userId;}
	public String getCreator() {return creator;}
	public String getFilepath() {return filepath;}
	public String getPreviewimage() {return previewimage;}
	public String getComment() {return comment;}
	public String getReference() {return reference;}
	public String getInsertdate() {return insertdate;}
	public String getUpdatedate() {return updatedate;}
	public String getCopyright() {return copyright;}
	public String getModeltitle() {return modeltitle;}
	public String getRefid() {return refid;}
	public String getPrivilegetype() {return privilegetype;}
	public String getPrevid() {return previd;}
	/**
	 * Example: with channels whose ids are 3 and 7, the loop builds ",'3','7'" and the leading
	 * comma is then dropped, giving "'3','7'". A null or empty list gives "", and a null id is
	 * appended as the text null.
	 */
	public String getChannelidString() {
		if ((channels == null) || channels.size() == 0) {
			return ""; 
		}
		StringBuilder ret = new StringBuilder();
		for (int i = 0; i < channels.size(); i++) {
			 ret.append(",'");
			 ret.append(channels.get(i).getChannelId());
			 ret.append("'");
		}
		// Drops the leading comma that the first pass added.
		if (ret.length() > 0) {
			ret.deleteCharAt(0);
		}
		return ret.toString();
	}

	//setter    
	public void setModelId(String modelId) {
		// The field is set first, then the map under "modelid". The other setters follow the same
		// pattern, each with its own lowercase key.
		this.modelId = modelId;    
		this.getMap().put("modelid", modelId);
	}  
	public void setModelName(String modelName) {
		this.modelName = modelName;   
		this.getMap().put("modelname", modelName);
	}  
	public void setUserId(String userId) {
		this.userId = userId;
		this.getMap().put("userid", userId);
	}  
	public void setCreator(String creator) {
		this.creator = creator;
		this.getMap().put("creator", creator);
	}   
	public void setFilepath(String filepath) {
		this.filepath = filepath;
		this.getMap().put("filepath", filepath);
	}  
	public void setPreviewimage(String previewimage) {
		this.previewimage = previewimage;
		this.getMap().put("previewimage", previewimage);
	}  
	public void setComment(String comment) {
		this.comment = comment;   
		this.getMap().put("comment", comment);
	}     
	public void setReference(String reference) {
		this.reference = reference;  
		this.getMap().put("reference", reference);
	} 
	public void setInsertdate(String insertdate) {
		this.insertdate = insertdate;
		this.getMap().put("insertdate", insertdate);
	} 
	public void setUpdatedate(String updatedate) {
		this.updatedate = updatedate; 
		this.getMap().put("updatedate", updatedate);
	}  
	public void setCopyright(String copyright) {
		this.copyright = copyright; 
		this.getMap().put("copyright", copyright);
	}  
	public void setModeltitle(String modeltitle) {
		this.modeltitle = modeltitle; 
		this.getMap().put("modeltitle", modeltitle);
	}  
	public void setRefid(String refid) {
		this.refid = refid;  
		this.getMap().put("refid", refid);
	}  
	public void setPrivilegetype(String privilegetype) {
		this.privilegetype = privilegetype;  
		this.getMap().put("privilegetype", privilegetype);
	} 
	public void setPrevid(String previd) {
		this.previd = previd;   
		this.getMap().put("previd", previd);
	}
	public String getRegistrant() {
		return registrant;
	}
	public void setRegistrant(String registrant) {
		this.registrant = registrant;  
		this.getMap().put("registrant", registrant);
	}
	public ArrayList<ModelUserDto> getShareUsers() {
		return shareUsers;
	}
	public void setShareUsers(ArrayList<ModelUserDto> shareUsers) {
		// The list is stored as given and is not copied.
		this.shareUsers = shareUsers;
	}
	public ArrayList<ChannelDto> getChannels() {
		return channels;
	}
	public void setChannels(ArrayList<ChannelDto> channels) {
		this.channels = channels;
	} 
}
