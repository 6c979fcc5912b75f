/*
 * A test plugin that builds a one-item menu in its constructor and appends a text entry to its own
 * events list for each callback it receives, so a test can compare the exact order of
 * notifications. Each instance adds itself to the shared static list as it is constructed, so a
 * test can reach every instance made.
 */
package jp.garsaza.celldesigner.plugin;

import java.util.ArrayList;
import java.util.List;

/**
 * A plugin as an author writes one: it adds a menu and records the events it is told of.
 */
public class RecordingPlugin extends CellDesignerPlugin {

  static final List<RecordingPlugin> created = new ArrayList<>();

  final List<String> events = new ArrayList<>();

  final PluginMenu menu = new PluginMenu("Recorder");

  public RecordingPlugin() {
    menu.add(new PluginMenuItem("Record", new PluginAction() {
      @Override
      public void myActionPerformed(java.awt.event.ActionEvent e) {
        // Pressing the menu item is logged as the bare word "action", with no id attached.
        events.add("action");
      }
    }));
    addCellDesignerPluginMenu(menu);
    created.add(this);
  }

  private void record(String what, PluginSBase s) {
    // Entries take the form of the event word, a space and the element's id, for example "added
    // s1"; a null element is logged as "added null" by string concatenation instead of throwing.
    events.add(what + " " + (s == null ? null : s.getId()));
  }

  @Override public void addPluginMenu() { events.add("addPluginMenu"); }
  @Override public void SBaseAdded(PluginSBase s) { record("added", s); }
  @Override public void SBaseChanged(PluginSBase s) { record("changed", s); }
  @Override public void SBaseDeleted(PluginSBase s) { record("deleted", s); }
  @Override public void modelOpened(PluginSBase s) { record("opened", s); }
  @Override public void modelSelectChanged(PluginSBase s) { record("selected", s); }
  @Override public void modelClosed(PluginSBase s) { record("closed", s); }
}
