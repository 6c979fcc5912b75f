package jp.garsaza.celldesigner;

/**
 * Writing SBML files
 */
public class SBMLFiler {

  /**
   * Tells whether libSBML's native writer can be given this path. The native code takes the path
   * as a byte string, so a path outside printable ASCII is written through a Java UTF-8 stream
   * instead.
   * 
   * @param absPath absolute path of the file to be written
   * @return true when the path holds printable ASCII only
   */
  public static boolean isAllowedFileName(String absPath) {
    for (int i = 0; i < absPath.length(); i++) {
      char c = absPath.charAt(i);
      if (c < 0x20 || c > 0x7e) {
        return false;
      }
    }
    return true;
  }
}
