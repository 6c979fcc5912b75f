package jp.garsaza.celldesigner;

import jp.fric.graphics.draw.GElement;

import org.sbml.libsbml.SBase;

/** The species or compartment an alias referred to before (prev) and after (next) an event. */
public class SBEventReferenceHistory {

  private GElement alias;

  /**
   * Either side may be null when the alias referred to nothing there; toString prints it as null.
   */
  private SBase prev, next;

  public SBEventReferenceHistory(GElement alias, SBase prev, SBase next) {
    this.alias = alias;
    this.prev = prev;
    this.next = next;
  }

  public GElement getAlias() {
    return alias;
  }

  public SBase getPrevReference() {
    return prev;
  }

  public SBase getNextReference() {
    return next;
  }

  @Override
  public String toString() {
    return alias + " prev=" + (prev == null ? null : prev.getId()) + " next=" + (next == null ? null : next.getId());
  }
}
