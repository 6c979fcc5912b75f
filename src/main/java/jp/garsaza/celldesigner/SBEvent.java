package jp.garsaza.celldesigner;

import java.util.Vector;

/**
 * One recorded editing event: its code (SBEventRecorder.getOperationName; -1 and -2 open and close
 * a group), up to three targets, the old and new values, and the species or compartment references
 * of the aliases it touched. A group marker may name an action replayed with it.
 */
public class SBEvent {

  /**
   * Negative codes are the group markers tested below; other codes index
   * SBEventRecorder.getOperationName.
   */
  private int code;

  /**
   * Which targets are set depends on the code; unused ones stay null.
   */
  private Object target, target2, target3;

  private SBEventProperty property;

  private Vector referenceHistories;

  /**
   * Set only on a group marker, and null otherwise.
   */
  private String action;

  public SBEvent(int code, Object target, Object target2, Object target3, SBEventProperty property) {
    this.code = code;
    this.target = target;
    this.target2 = target2;
    this.target3 = target3;
    this.property = property;
  }

  public static String int2str(int code) {
    return SBEventRecorder.getOperationName(code);
  }

  public int getCode() {
    return code;
  }

  public Object getTarget() {
    return target;
  }

  public Object getTarget2() {
    return target2;
  }

  public Object getTarget3() {
    return target3;
  }

  public SBEventProperty getSBEventProperty() {
    return property;
  }

  /** The SBEventReferenceHistory of each alias whose reference the event changed, or null. */
  public Vector getReferenceHistories() {
    return referenceHistories;
  }

  public void setReferenceHistories(Vector histories) {
    referenceHistories = histories;
  }

  public boolean isBeginEventGroup() {
    return code == -1;
  }

  public boolean isEndEventGroup() {
    return code == -2;
  }

  public String getAction() {
    return action;
  }

  public void setAction(String action) {
    this.action = action;
  }
}
