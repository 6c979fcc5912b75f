package jp.garsaza.celldesigner.soslib;

/**
 * Thrown when the ODE solver cannot read or integrate a model
 */
public class SOSlibException extends Exception {

  /**
   * Constructor
   * 
   * @param message what went wrong
   */
  public SOSlibException(String message) {
    // Only the message is kept; no cause is chained to it.
    super(message);
  }
}
