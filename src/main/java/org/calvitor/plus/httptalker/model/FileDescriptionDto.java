package org.calvitor.plus.httptalker.model;

/**
 * this class provides a means to reserve data about a model file description.
 */
public class FileDescriptionDto {
	/**
	 * Fields default to empty strings and are package-private so the model file parser can fill
	 * them in directly.
	 */
	String email = "";
	String familyname = "";
	String givenname = "";
	String orgname = "";
	String created = "";
	String modified = "";
	
	public FileDescriptionDto(){
		
	}
	
	public String getEmail(){
		
		return email;
	}
	
	public String getFamilyname(){
		
		return familyname;
	}
	
	public String getGivenname(){
		
		return givenname;
	}
	
	public String getOrgname(){
		
		return orgname;
	}
	
	public String getCreated(){
		
		return created;
	}
	
	public String getModified(){
		
		return modified;
	}
	
}
