package jp.fric.graphics.draw;

import java.util.HashMap;
import java.util.Vector;

/** The elements grouped with a logic gate, found from the gate. */
public class GGroup {

  /**
   * Static, so it is shared by every model; no entry is ever removed from it.
   */
  private static HashMap groups = new HashMap();

  private Vector members = new Vector();

  public GGroup(GLinkedShape gate) {
    // A later group built for the same gate replaces this one in the map.
    groups.put(gate, this);
  }

  public static GGroup getGroupofGate(GLinkedShape gate) {
    return (GGroup) groups.get(gate);
  }

  /** The live list of members. */
  public Vector getMembers() {
    return members;
  }
}
