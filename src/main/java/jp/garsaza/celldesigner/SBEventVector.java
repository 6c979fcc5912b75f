package jp.garsaza.celldesigner;

import java.util.Vector;

/** The recorded events with a cursor: those before it can be undone, those after it redone. */
public class SBEventVector {

  private Vector events = new Vector();

  /**
   * Index of the next event to redo, and the count of events that can be undone. It stays between
   * 0 and events.size().
   */
  private int cursor;

  public void dispose() {
    deleteAll();
  }

  public void deleteAll() {
    events.clear();
    cursor = 0;
  }

  public boolean hasPrevEvent() {
    return cursor > 0;
  }

  public boolean hasNextEvent() {
    return cursor < events.size();
  }

  /** Drops the events that could be redone and appends the new one. */
  public void insertNewEvent(SBEvent event) {
    // With 5 events and the cursor at 3 after two undos, this leaves 4 events with the cursor at
    // 4. The two undone events are lost.
    events.setSize(cursor);
    events.add(event);
    cursor++;
  }

  /** Drops groups that closed with nothing in them, nested ones too. */
  public void deleteNoContentGroupEvent() {
    // Works only at the end of the list. Given [..., -1, -1, -2, -2], the inner empty pair goes
    // first, then the outer one it leaves behind.
    while (cursor >= 2 && cursor == events.size() && ((SBEvent) events.get(cursor - 1)).isEndEventGroup()
        && ((SBEvent) events.get(cursor - 2)).isBeginEventGroup()) {
      events.setSize(cursor - 2);
      cursor -= 2;
    }
  }

  public SBEvent prevEvent() {
    // Steps back and returns the event to undo, or null at the start.
    return cursor > 0 ? (SBEvent) events.get(--cursor) : null;
  }

  public SBEvent nextEvent() {
    // Returns the event to redo and steps past it, or null at the end.
    return cursor < events.size() ? (SBEvent) events.get(cursor++) : null;
  }
}
