package jp.fric.graphics.draw;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Vector;

import jp.garsaza.celldesigner.symbol.reaction.GLogicGate;

/**
 * The drawn elements of one model, in painting order (the last one is on top), and the selection.
 */
public class GStructure {

  /**
   * Painting runs from first to last and getElementAt from last to first, so the element drawn on
   * top is the one hit.
   */
  private Vector elements = new Vector();

  private Vector selecteds = new Vector();

  private Vector layers = new Vector();

  private Dimension modelSize;

  /** The live list of elements, in painting order. */
  public Vector getElements() {
    return elements;
  }

  /** The live list of selected elements, in selection order. */
  public Vector getSelecteds() {
    return selecteds;
  }

  /** Adds the element; a crease point for undo goes back on its line at its index. */
  public void add(GElement e) {
    // An undo record never enters elements; its original point goes back on its line instead.
    if (e instanceof GCreasePointForUndo) {
      GCreasePointForUndo u = (GCreasePointForUndo) e;
      if (u.getOriginal().getOwner() instanceof GLinkedLine) {
        Vector v = ((GLinkedLine) u.getOriginal().getOwner()).getCreasePoints();
        // Clamped to the size so that a line that lost points does not throw; the point then goes
        // last.
        v.add(Math.min(u.index, v.size()), u.getOriginal());
      }
      return;
    }
    elements.add(e);
  }

  public void add(Vector v) {
    for (int i = 0; i < v.size(); i++)
      add((GElement) v.get(i));
  }

  /** Removes the element; a crease point for undo is taken off its line. */
  public void remove(GElement e) {
    // The point comes off its line; add never puts the record itself in elements.
    if (e instanceof GCreasePointForUndo) {
      GCreasePoint cp = ((GCreasePointForUndo) e).getOriginal();
      if (cp.getOwner() instanceof GLinkedLine)
        ((GLinkedLine) cp.getOwner()).getCreasePoints().remove(cp);
    }
    elements.remove(e);
    // This keeps the selection from holding an element that is gone.
    selecteds.remove(e);
  }

  public void remove(Vector v) {
    for (int i = 0; i < v.size(); i++)
      remove((GElement) v.get(i));
  }

  /** Either list may be null. */
  public void addAndRemove(Vector toAdd, Vector toRemove) {
    // Removal runs first, so an element in both lists ends up present.
    if (toRemove != null)
      remove(toRemove);
    if (toAdd != null)
      add(toAdd);
  }

  /** Adds the elements, takes the model size when one is given and selects them if asked. */
  public void paste(Vector v, Dimension size, boolean select) {
    add(v);
    // A null size keeps the current model size.
    if (size != null)
      modelSize = size;
    // All elements are added before any is selected; select skips ones already selected.
    for (int i = 0; select && i < v.size(); i++)
      select((GElement) v.get(i));
  }

  public Dimension getModelSize() {
    return modelSize;
  }

  public void setModelSize(Dimension size) {
    modelSize = size;
  }

  /** The live list of layers (LayerManager), in id order. */
  public Vector getLayers() {
    return layers;
  }

  /** The links among the elements. */
  public Vector getLinks() {
    // A new vector is built on each call, in painting order; changing it leaves the structure as
    // it is.
    Vector v = new Vector();
    for (int i = 0; i < elements.size(); i++)
      if (elements.get(i) instanceof GLink)
        v.add(elements.get(i));
    return v;
  }

  /** The link whose shape (or whose complex3 shape) owns the point; null for null. */
  public GLink getOwnerLink(GEditPoint p) {
    if (p == null)
      return null;
    Object owner = p.getOwner();
    Vector links = getLinks();
    for (int i = 0; i < links.size(); i++) {
      GLink l = (GLink) links.get(i);
      GLinkedShape s = l.getGLinkedShape();
      // A link built on a complex3 shape has the GLinkedLineComplex3, not the crease line, as its
      // shape, so a point on one of its lines is matched through the parent.
      if (s != null && (s == owner || owner instanceof GLinkedCreaseLine && ((GLinkedCreaseLine) owner).getcomplex3Parent() == s))
        return l;
    }
    return null;
  }

  /**
   * Moves the element to (x, y); a link handle for undo instead attaches its link's end to its new
   * target. Returns the area covered before and after.
   */
  public Rectangle2D move(GElement e, double x, double y, boolean notify) {
    // A handle record does not move: x and y are ignored, and the link's end is attached to the
    // recorded new target.
    if (e instanceof GLinkHandlePointForUndo) {
      GLinkHandlePointForUndo h = (GLinkHandlePointForUndo) e;
      h.getTargetGLink().setTargetAt(h.newTarget, h.end, h.newLpi);
      return h.getTargetGLink().getBounds();
    }
    // Cloned because setBounds overwrites the live rectangle. A 10x10 element moved from (0,0) to
    // (20,5) returns (0,0,30,15).
    Rectangle2D r = (Rectangle2D) e.getBounds().clone();
    e.setBounds(x, y, e.getBounds().width, e.getBounds().height);
    r.add(e.getBounds());
    return r;
  }

  /** As move, and appends the element and its new position to the two lists. */
  public Rectangle2D move(GElement e, double x, double y, boolean notify, Vector elementList, Vector positionList) {
    Rectangle2D r = move(e, x, y, notify);
    elementList.add(e);
    // The requested position is recorded even for a handle record, whose bounds do not change.
    positionList.add(new Point2D.Double(x, y));
    return r;
  }

  public void resize(GElement e, double x, double y, double w, double h) {
    e.setBounds(x, y, w, h);
  }

  public void setElementBounds(GElement e, Rectangle2D r) {
    e.setBounds(r.getX(), r.getY(), r.getWidth(), r.getHeight());
  }

  /** Sets the start and end handles of a layer line's shape. */
  public void moveLayerLineForUndoRedo(GElement link, Point2D.Double start, Point2D.Double end) {
    // This throws ClassCastException unless the link's shape is a GLinkedCreaseLine.
    GLinkedCreaseLine line = (GLinkedCreaseLine) ((GLink) link).getGLinkedShape();
    line.getStartHandlePoint().setBounds(start.x, start.y, 0, 0);
    line.getEndHandlePoint().setBounds(end.x, end.y, 0, 0);
  }

  public Rectangle2D moveLayerLineTarget(GLinkedCreaseLine line, GLinkHandlePoint h, double x, double y, int mode) {
    h.setBounds(x, y, 0, 0);
    return (Rectangle2D) h.getBounds().clone();
  }

  /**
   * Sets a link's connect policy, crease points (taken from the GCreasePointForUndo list) and mid
   * point on its line, and the position info of its two ends.
   */
  public void setLinkPosition(GLink link, int policy, List creasePoints, List lpis, Point2D mid) {
    if (link.getGLinkedShape() instanceof GLinkedLine) {
      GLinkedLine line = (GLinkedLine) link.getGLinkedShape();
      line.setConnectPolicy(policy);
      // The crease points are replaced, not merged; a null list leaves the line with none.
      line.getCreasePoints().clear();
      for (int i = 0; creasePoints != null && i < creasePoints.size(); i++)
        line.getCreasePoints().add(((GCreasePointForUndo) creasePoints.get(i)).getOriginal());
      line.midPoint = mid;
    }
    // At most two entries are read, for the start and the end; each end keeps its current target.
    for (int i = 0; lpis != null && i < lpis.size() && i < 2; i++)
      link.setTargetAt(link.getTargetAt(i), i, (GLinkPositionInfo) lpis.get(i));
  }

  public void updateReactionTargetsCallbyAutoLayerout(GLink link, List sources, List targets) {
    link.sourcePositionInfo = sources;
    link.targetPositionInfo = targets;
  }

  /** Places the gate's header point at p (nothing for null). */
  public void setGateHeadPosition(GLogicGate gate, Point2D p) {
    if (p != null)
      gate.getHeaderPoint().setBounds(p.getX(), p.getY(), 0, 0);
  }

  // The structure has no view: the following leave the repainting to the model window.

  public void callbyuserRepaint(Rectangle2D r) {
  }

  /**
   * Nothing is adjusted; the link's bounds are returned as the area to repaint.
   */
  public Rectangle2D autoAjustLinkLineConn(GLink link) {
    return link.getBounds();
  }

  public Rectangle2D repaintLinkandAllLinksWhichlinkingtome(GLink link, boolean self, boolean others) {
    return link.getBounds();
  }

  public Rectangle2D repaintLinkandAllLinksWhichlinkingtome(GLink link, boolean self) {
    return link.getBounds();
  }

  public Rectangle2D updateLinksAfterShapesMoving(Vector moved, boolean repaint) {
    // A null result means no area, as GUtil.union takes it.
    return null;
  }

  public void notifyChagenVectorMove(Vector elementList, Vector positionList) {
  }

  public void setContainerTargetInnerPoint(GContainerTarget target) {
  }

  public void reset(GElement e) {
  }

  public void updateLinks() {
  }

  public void select(GElement e) {
    // Selecting an element twice keeps a single entry.
    if (!selecteds.contains(e))
      selecteds.add(e);
  }

  public void deselect(GElement e) {
    selecteds.remove(e);
    // The highlight is cleared here; deselectAll clears only the list and leaves highlights as
    // they are.
    e.setHighlighted(false);
  }

  public void deselectAll() {
    selecteds.clear();
  }

  /**
   * The topmost element at p, or null.
   */
  public GElement getElementAt(Point2D p) {
    // The loop runs backwards so that the topmost, last-painted element is found first.
    for (int i = elements.size() - 1; i >= 0; i--) {
      GElement e = (GElement) elements.get(i);
      if (e.contains(p))
        return e;
    }
    return null;
  }

  public void paint(Graphics2D g) {
    for (int i = 0; i < elements.size(); i++) {
      GElement e = (GElement) elements.get(i);
      e.paint(g, selecteds.contains(e));
    }
  }

  /**
   * The union of the bounds of all elements (an empty rectangle at the origin when there are none).
   */
  public Rectangle2D getMaxDrawSize() {
    // The result starts at an empty rectangle at the origin, so it always includes (0,0): one
    // element at (100,100) of size 10 gives (0,0,110,110).
    Rectangle2D r = new Rectangle2D.Double();
    for (int i = 0; i < elements.size(); i++)
      r.add(((GElement) elements.get(i)).getBounds());
    return r;
  }
}
