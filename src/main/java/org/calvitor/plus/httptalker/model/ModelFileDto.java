package org.calvitor.plus.httptalker.model;

/**
 * this class provides a means to reserve data about a model file.
 */
public class ModelFileDto {
	String modelTitle = "";
	FileDescriptionDto filedescription = null;
	String note = "";

	/**
	 * The description object is always present, so callers can read its fields without a null
	 * check.
	 */
	public ModelFileDto (){
		filedescription = new FileDescriptionDto();
	}

	public String getModelTitle() {
		return modelTitle;
	}

	public FileDescriptionDto getFiledescription() {
		return filedescription;
	}

	public String getNote() {
		return note;
	}
}
