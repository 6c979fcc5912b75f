package jp.garsaza.celldesigner;

import javax.swing.JLabel;

/** The text line at the bottom of a model window. */
public class StatusBar extends JLabel {

  /**
   * Replaces the whole line of text.
   */
  public void setString1(String s) {
    setText(s);
  }
}
