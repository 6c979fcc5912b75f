package org.calvitor.plus.httptalker.tools;

import java.awt.Desktop;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Small helpers shared by the talker and its frames.
 */
public class Utils {
  private static final Utils myinstance = new Utils();
  private Utils() {
  }

  /**
   * Get singleton instance of this class
   */
  public static Utils get() {
    return myinstance;
  }

  /**
   * Digest of a password as sent to and stored by the server: SHA-256 as lower-case hex.
   */
  public String createDigest(String plain) {
    try {
      // Bytes are taken as UTF-8 so a password gives the same digest on every platform. A null
      // plain throws NullPointerException, which the catch rethrows wrapped like any other
      // failure.
      return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(plain.getBytes(StandardCharsets.UTF_8)));
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Opens the url in the system browser; xdg-open where the desktop cannot browse.
   */
  public void openBrowser(String url) {
    try {
      if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
        // Failures on either path are only printed, never thrown, so a caller cannot tell whether
        // a browser opened.
        Desktop.getDesktop().browse(new URI(url));
      } else {
        new ProcessBuilder("xdg-open", url).start();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Joins the parts with sep between them: {"sbml","model"} and "->" give "sbml->model".
   */
  public static String joinstr(String[] parts, String sep) {
    return String.join(sep, parts);
  }

  /**
   * True when regex matches anywhere in text. A regex still being typed (invalid) is matched as
   * plain text.
   */
  public boolean isEregMache(String text, String regex) {
    // Null text never matches. A null regex is not caught here: Pattern.compile throws
    // NullPointerException.
    if (text == null) return false;
    try {
      return Pattern.compile(regex).matcher(text).find();
    } catch (PatternSyntaxException e) {
      // For example, "a(b" is not a valid regex, so it is looked up as the literal text "a(b".
      return text.contains(regex);
    }
  }
}
