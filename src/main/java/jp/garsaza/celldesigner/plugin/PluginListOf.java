package jp.garsaza.celldesigner.plugin;

import java.util.Vector;

/**
 * A list of plugin objects; it may hold nulls.
 */
public class PluginListOf {

  private Vector list = new Vector();

  public void append(PluginSBase sbase) {
    list.add(sbase);
  }

  public int size() {
    return list.size();
  }

  /**
   * Casts, and returns null for a null element. An index out of range throws.
   */
  public PluginSBase get(int i) {
    return (PluginSBase) list.get(i);
  }

  /** The first element with this id (byName false) or name (true), or null. */
  PluginSBase find(String key, boolean byName) {
    for (int i = 0; i < list.size(); i++) {
      PluginSBase s = get(i);
      // Null elements and a null key never match, so find with a null key returns null.
      if (s != null && key != null && key.equals(byName ? s.getName() : s.getId()))
        return s;
    }
    return null;
  }
}
