/*
 * Holds fixed application metadata as static constants, plus an identifier derived from the URL
 * constant; the private constructor keeps the class from being instantiated.
 */
package jp.garsaza.celldesigner;

import java.util.UUID;

public final class AppInfo {
  public final static String APPLICATION_NAME = "CellDesigner";
  public final static String VERSION = "4.3.0";
  public final static int VERSION_NUM = 43000;
  public final static boolean isBeta = false;
  public final static int CONFFILE_VERSION_NUM_STRLEN = 2;
  public final static String LAST_UPDATED_DATE = "Tue., 29 Feb. 2013";
  public final static String COPYRIGHT = "(c) 2002-2013 Example Lab. All rights reserved.";
  public final static String DESCRIPTION = "CellDesigner: A Modeling Tool for Biochemical Networks";
  public final static String URL = "http://modeltool.example/";
  /**
   * Name-based UUID of the URL's bytes, so the same URL always yields the same ID.
   */
  public final static String ID = UUID.nameUUIDFromBytes(URL.getBytes()).toString();

private AppInfo() {
}


}
