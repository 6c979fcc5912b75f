/*
 * Exercises the undo recorder of a model. Each test makes a change on the drawing, or skips it,
 * then records an SBEvent with a numeric code, up to three targets and an SBEventProperty holding
 * old and new values, then undoes and redoes and checks the model. Recording does not apply the
 * change; undo and redo apply the property's old and new values. That is why several tests record
 * without changing anything first. Each test opens a new main window on the small model resource
 * and disposes it afterwards, while the operation log file is shared and removed after all tests.
 */
package jp.garsaza.celldesigner;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jp.fric.graphics.draw.GCreasePointForUndo;
import jp.fric.graphics.draw.GLinkHandlePointForUndo;
import jp.fric.graphics.draw.GLinkedCurveAndLine;
import jp.fric.graphics.draw.GStructure;
import jp.garsaza.celldesigner.layer.LayerManager;
import jp.garsaza.celldesigner.layer.symbol.reaction.LayerFreeLineSymbol;
import jp.garsaza.celldesigner.layer.symbol.reaction.LayerReactionLink;
import jp.garsaza.celldesigner.layer.symbol.species.LayerSpeciesAlias;
import jp.garsaza.celldesigner.layer.symbol.species.LayerTagSymbol;
import jp.garsaza.celldesigner.sbmlExtension.Protein;
import jp.garsaza.celldesigner.symbol.reaction.StateTransition;
import jp.garsaza.celldesigner.symbol.reaction.mixednotation.LinkedCreaseLineMixedNotation;
import jp.garsaza.sbml.autoLayout.y.event.ReactionLinkForUndo;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The recorder of the model window opened on the small model (compartment c1, species s1 s2 s3,
 * reaction re1): each kind of event is done on the model, recorded, undone and redone.
 */
public class SBEventRecorderTest {

  /**
   * The recorder's operation log in the working directory; the log test reads its last lines.
   */
  private static final File LOG = new File(System.getProperty("user.dir"), "Operation.log");

  private MainWindow window;

  private SBModelFrame frame;

  private SBModel m;

  private SBEventRecorder rec;

  private GStructure s;

  private SpeciesAlias s1, s2;

  private CompartmentAlias c1;

  private ReactionLink re1;

  @BeforeClass
  public static void loadLibSBML() {
    // The libSBML Java binding is native and must be loaded before any window opens a model.
    System.loadLibrary("sbmlj");
  }

  @AfterClass
  public static void removeLog() {
    LOG.delete();
  }

  @Before
  public void open() throws Exception {
    // Each test gets a fresh window, model and recorder on the test resource.
    window = new MainWindow(new String[] { new File(getClass().getResource("/small_model.xml").toURI()).getPath() }, true);
    frame = window.getCurrentModel();
    m = frame.getSBModel();
    rec = m.getSBEventRecorder();
    s = m.getGStructure();
    // Picks out s1, s2, the compartment alias and the reaction link by type and species id. If the
    // model held several compartments or reactions, the last one found would be kept.
    for (Object e : s.getElements()) {
      if (e instanceof SpeciesAlias && ((SpeciesAlias) e).getOriginalSpecies().getId().equals("s1"))
        s1 = (SpeciesAlias) e;
      else if (e instanceof SpeciesAlias && ((SpeciesAlias) e).getOriginalSpecies().getId().equals("s2"))
        s2 = (SpeciesAlias) e;
      else if (e instanceof CompartmentAlias)
        c1 = (CompartmentAlias) e;
      else if (e instanceof ReactionLink)
        re1 = (ReactionLink) e;
    }
  }

  @After
  public void close() {
    window.dispose();
  }

  /**
   * Wraps the arguments into one event and hands it to the recorder, which stores it for undo and,
   * while log output is on, writes it to the log.
   */
  private void record(int code, Object t, Object t2, Object t3, SBEventProperty p) {
    rec.record(new SBEvent(code, t, t2, t3, p));
  }

  /** From the recorded event's new state: undone, then redone. */
  private void undoRedo() {
    // Leaves the recorder in the event's new state after a full round trip, so a following undo
    // checks the old values after both directions have run.
    rec.undo();
    rec.redo();
  }

  private static Point2D.Double pt(double x, double y) {
    return new Point2D.Double(x, y);
  }

  private static Vector vec(Object... o) {
    return new Vector(Arrays.asList(o));
  }

  @Test
  public void addAndRemove() {
    // The removal is done first and code 4 only records it, so after recording s1 is already gone
    // and the frame is marked changed.
    s.remove(s1);
    record(4, s1, null, null, new SBEventProperty());
    assertTrue(frame.isChanged());
    // Undoing the only event empties the undo stack, and the changed flag drops back with it.
    rec.undo();
    assertTrue(s.getElements().contains(s1));
    assertFalse(rec.isAbleToUndo());
    assertFalse(frame.isChanged());
    rec.redo();
    assertFalse(s.getElements().contains(s1));
    assertFalse(rec.isAbleToRedo());

    // a crease point on the reaction's line, with the line's process node index
    StateTransition line = new StateTransition();
    re1.setGLinkedShape(line);
    // The undo wrapper holds a new crease point at index 0 and the process node index before (0)
    // and after (1); the line's rectangle index is then set to the after value by hand.
    GCreasePointForUndo u = new GCreasePointForUndo(new CreasePoint(line), 0);
    u.oldProcessnodeIndex = 0;
    u.newProcessnodeIndex = 1;
    s.add(u);
    line.setRectangleIndex(1);
    record(1, u, null, null, new SBEventProperty());
    rec.undo();
    assertTrue(line.getCreasePoints().isEmpty());
    assertEquals(0, line.getRectangleIndex());
    rec.redo();
    // Redo puts the wrapped original back first in the line's crease points.
    assertEquals(u.getOriginal(), line.getCreasePoints().get(0));
    assertEquals(1, line.getRectangleIndex());

    // s2 added while c1 is removed
    s.addAndRemove(null, vec(c1));
    // The removed elements go in the second target slot; the first slot, for added elements, is
    // null here.
    record(6, null, vec(c1), null, new SBEventProperty());
    rec.undo();
    assertTrue(s.getElements().contains(c1));
    rec.redo();
    assertFalse(s.getElements().contains(c1));

    // a pasted alias gets a copy of its species; undo puts the model size back
    ElementSpeciesAlias pasted = new ElementSpeciesAlias("sa9", null);
    SBEventProperty p = new SBEventProperty();
    // newVector holds the species the pasted alias is bound to on redo: the alias is made with no
    // species and ends up on s3.
    p.newVector = vec(m.getModel().getSpecies("s3"));
    p.oldSize = new Dimension(300, 200);
    p.newSize = new Dimension(500, 400);
    // The sizes are the model size before (300x200) and after (500x400) the paste.
    s.paste(vec(pasted), p.newSize, true);
    record(3, vec(pasted), null, null, p);
    rec.undo();
    assertFalse(s.getElements().contains(pasted));
    assertEquals(p.oldSize, s.getModelSize());
    rec.redo();
    assertTrue(s.getElements().contains(pasted));
    assertEquals("s3", pasted.getOriginalSpecies().getId());
    assertEquals(p.newSize, s.getModelSize());
  }

  @Test
  public void move() {
    SBEventProperty p = new SBEventProperty();
    // The old point is taken from s1's bounds before the move.
    p.oldPoint = pt(s1.getBounds().x, s1.getBounds().y);
    p.newPoint = pt(400, 300);
    s.move(s1, 400, 300, false);
    record(7, s1, null, null, p);
    rec.undo();
    assertEquals(p.oldPoint, pt(s1.getBounds().x, s1.getBounds().y));
    rec.redo();
    assertEquals(p.newPoint, pt(s1.getBounds().x, s1.getBounds().y));

    // a link end moved to another target
    LinkedCreaseLineMixedNotation a = new LinkedCreaseLineMixedNotation(), b = new LinkedCreaseLineMixedNotation();
    // Handle index 1 picks the link end. The old and new points are equal, so only the target
    // changes, and assertSame checks that the same object comes back.
    GLinkHandlePointForUndo h = new GLinkHandlePointForUndo(re1, 1);
    p = new SBEventProperty();
    p.oldPoint = p.newPoint = pt(0, 0);
    p.oldLinkTarget = a;
    p.newLinkTarget = b;
    re1.setTargetAt(b, 1, null);
    record(7, h, null, null, p);
    rec.undo();
    assertSame(a, re1.getTargetAt(1));
    rec.redo();
    assertSame(b, re1.getTargetAt(1));

    // a layer line: its start and end
    LayerFreeLineSymbol line = new LayerFreeLineSymbol();
    LayerReactionLink l = new LayerReactionLink(line);
    p = new SBEventProperty();
    // No move happens before recording: the vectors hold start then end, and undo and redo set
    // both the temporary points and the handle positions, so redo puts the end handle at x 15.
    p.oldVector = vec(pt(0, 0), pt(10, 0));
    p.newVector = vec(pt(5, 5), pt(15, 5));
    record(7, l, null, null, p);
    rec.undo();
    assertEquals(pt(0, 0), line.starttemp);
    assertEquals(0, line.getStartHandlePoint().getBounds().x, 0);
    rec.redo();
    assertEquals(pt(15, 5), line.endtemp);
    assertEquals(15, line.getEndHandlePoint().getBounds().x, 0);

    // an opened compartment moves with the name of the one inside it
    OpenedCompartmentAlias outer = new OpenedCompartmentAlias(m.getModel().getCompartment("c1"));
    OpenedCompartmentAlias inner = new OpenedCompartmentAlias(m.getModel().getCompartment("c1"));
    outer.getAllChildrenOpenedCompartment().add(inner);
    p = new SBEventProperty();
    // Vectors hold one point per target in target order: outer goes to (0,0) or (100,0) and inner
    // to (10,10) or (110,10), so undo leaves inner at x 10.
    p.oldVector = vec(pt(0, 0), pt(10, 10));
    p.newVector = vec(pt(100, 0), pt(110, 10));
    // Each entry pairs an alias with its name frame position; the (Object) cast keeps the array as
    // one vararg element instead of spreading it into two.
    p.oldPoints = vec((Object) new Object[] { inner, pt(20, 20) });
    p.newPoints = vec((Object) new Object[] { inner, pt(120, 20) });
    record(8, vec(outer, inner), null, null, p);
    rec.undo();
    assertEquals(10, inner.getBounds().x, 0);
    assertEquals(pt(20, 20), inner.getCompartmentNameImage().framePosition);
    rec.redo();
    assertEquals(100, outer.getBounds().x, 0);
    assertEquals(pt(120, 20), inner.getCompartmentNameImage().framePosition);
  }

  @Test
  public void resize() {
    SBEventProperty p = new SBEventProperty();
    // Cloned so the snapshot survives the resize; the points are the compartment name's frame
    // positions before and after.
    p.oldBounds = (Rectangle2D.Double) c1.getBounds().clone();
    p.newBounds = new Rectangle2D.Double(5, 5, 600, 500);
    p.oldPoint = pt(1, 2);
    p.newPoint = pt(3, 4);
    s.resize(c1, 5, 5, 600, 500);
    record(9, c1, null, null, p);
    rec.undo();
    assertEquals(p.oldBounds, c1.getBounds());
    assertEquals(p.oldPoint, c1.getCompartmentNameImage().framePosition);
    rec.redo();
    assertEquals(p.newBounds, c1.getBounds());
    assertEquals(p.newPoint, c1.getCompartmentNameImage().framePosition);
  }

  @Test
  public void propertyChanges() {
    // Toggles s1's activity, recorded as code 10; undo toggles it back and leaves it inactive.
    m.changeSpeciesAliasActivity(s1);
    record(10, s1, null, null, new SBEventProperty());
    rec.undo();
    assertFalse(s1.active);

    SBEventProperty p = new SBEventProperty();
    // Code 11 carries the alias, its species and the other aliases of that species. Redo gives
    // each of them, here s2, the new PROTEIN shape property, and undo restores s1's original
    // property object.
    p.oldSpeciesProperty = s1.getGFramedShape().getProperty();
    p.newSpeciesProperty = new MonoSpeciesProperty("PROTEIN");
    record(11, s1, s1.getOriginalSpecies(), vec(s2), p);
    undoRedo();
    assertEquals("PROTEIN", s2.getGFramedShape().getProperty().getType());
    rec.undo();
    assertSame(p.oldSpeciesProperty, s1.getGFramedShape().getProperty());

    p = new SBEventProperty();
    p.oldPoint = pt(1, 1);
    p.newPoint = pt(2, 2);
    // Code 12 follows a change of compartment shape; undo leaves it not oval and puts the name
    // back at the old point.
    m.changeCompartmentAliasType(c1);
    record(12, c1, null, null, p);
    rec.undo();
    assertFalse(c1.oval);
    assertEquals(p.oldPoint, c1.getCompartmentNameImage().framePosition);

    // the compartment renamed: no other aliases and no name positions recorded
    p = new SBEventProperty();
    p.oldName = "cell";
    p.newName = "inner";
    c1.getOriginalCompartment().setName("inner");
    // Once undo finishes, the recorder no longer reports that it is undoing or redoing.
    record(13, c1, c1.getOriginalCompartment(), null, p);
    rec.undo();
    assertEquals("cell", c1.getOriginalCompartment().getName());
    assertFalse(rec.isPerformingUndoOrRedo());

    Protein protein = new Protein();
    protein.setName("p1");
    protein.setType("GENERIC");
    p = new SBEventProperty();
    // Deep copies taken before and after the edits serve as the old and new states; undo writes p1
    // and GENERIC back into the same protein object.
    p.oldProtein = protein.deepClone();
    protein.setName("p2");
    protein.setType("RECEPTOR");
    p.newProtein = protein.deepClone();
    record(14, protein, new Vector(), new Vector(), p);
    rec.undo();
    assertEquals("p1", protein.getName());
    assertEquals("GENERIC", protein.getType());

    p = new SBEventProperty();
    // Code 15 sets a reaction's name, reversibility, line width and color from the new values, and
    // restores width and color from the old ones.
    p.oldDouble = 1;
    p.oldColor = Color.BLACK;
    p.newName = "go";
    p.newBoolean = true;
    p.newDouble = 3;
    p.newColor = Color.RED;
    record(15, re1, null, null, p);
    undoRedo();
    assertTrue(re1.getParentReaction().getReversible());
    assertEquals("go", re1.getParentReaction().getName());
    rec.undo();
    assertFalse(re1.getParentReaction().getReversible());
    assertEquals(1, re1.lineWidth, 0);
    assertEquals(Color.BLACK, re1.lineColor);

    p = new SBEventProperty();
    p.oldName = "small";
    p.newName = "big";
    p.newSize = new Dimension(900, 900);
    // Code 16 has no targets and applies to the model itself; with no old size recorded, undo
    // leaves the model size null.
    record(16, null, null, null, p);
    undoRedo();
    assertEquals("big", m.getModel().getName());
    rec.undo();
    assertEquals("small", m.getModel().getName());
    assertNull(s.getModelSize());
  }

  @Test
  public void painting() {
    SBEventProperty p = new SBEventProperty();
    // Code 17 resizes and repaints s1: width and height come from the sizes, so redo gives width
    // 120 and undo height 40. No old shape painting is given, and undo leaves none.
    p.oldSize = new Dimension(80, 40);
    p.oldFontSize = 12;
    p.newSize = new Dimension(120, 60);
    p.newFontSize = 20;
    p.newSpeciesShapePainting = Color.RED;
    record(17, s1, null, null, p);
    undoRedo();
    assertEquals(120, s1.getBounds().width, 0);
    assertEquals(20, s1.fontSize);
    rec.undo();
    assertEquals(40, s1.getBounds().height, 0);
    assertEquals(12, s1.fontSize);
    assertNull(s1.shapePainting);

    CompartmentShapePainting red = new CompartmentShapePainting(Color.RED, 2);
    p = new SBEventProperty();
    p.newVector = vec(red);
    // One entry per compartment target. (Object) null makes a one-element vector holding null,
    // whereas vec(null) would pass a null array and Arrays.asList would throw.
    p.oldVector = vec((Object) null);
    p.newPoints = p.oldPoints = vec((Object) null);
    record(20, vec(c1), null, null, p);
    undoRedo();
    assertSame(red, c1.painting);
    rec.undo();
    assertNull(c1.painting);

    p = new SBEventProperty();
    p.oldDouble = 1;
    p.oldColor = Color.BLACK;
    p.newDouble = 4;
    p.newColor = Color.BLUE;
    // Code 21 also sets the line style from newInt, and undo leaves the style at 0.
    p.newInt = 2;
    record(21, re1, null, null, p);
    undoRedo();
    assertEquals(2, re1.lineStyle);
    rec.undo();
    assertEquals(1, re1.lineWidth, 0);
    assertEquals(0, re1.lineStyle);

    // A layer tag whose text code 36 swaps between the old and new objects.
    LayerSpeciesAlias tag = new LayerSpeciesAlias(new LayerTagSymbol("LEFT"), "old");
    p = new SBEventProperty();
    p.oldObject = "old";
    p.newObject = "new";
    record(36, tag, null, null, p);
    undoRedo();
    assertEquals("new", tag.getText());
    rec.undo();
    assertEquals("old", tag.getText());
  }

  @Test
  public void layers() {
    LayerManager l3 = new LayerManager(3), l5 = new LayerManager(5), l7 = new LayerManager(7);
    // Layers with ids 3, 5 and 7 are appended. Recording l5 as added takes it out on undo and puts
    // it back in its middle place on redo.
    s.getLayers().addAll(Arrays.asList(l3, l5, l7));
    record(32, l5, null, null, new SBEventProperty());
    rec.undo();
    assertEquals(Arrays.asList(l3, l7), s.getLayers());
    rec.redo();
    assertEquals(Arrays.asList(l3, l5, l7), s.getLayers());

    s.getLayers().remove(l3);
    // Code 33 follows a removal: undo puts l3 back at the front.
    record(33, l3, null, null, new SBEventProperty());
    rec.undo();
    assertEquals(Arrays.asList(l3, l5, l7), s.getLayers());
  }

  @Test
  public void autoLayout() {
    GLinkedCurveAndLine line = new GLinkedCurveAndLine();
    re1.setGLinkedShape(line);
    ReactionLinkForUndo r = new ReactionLinkForUndo(re1);
    GCreasePointForUndo bend = new GCreasePointForUndo(new CreasePoint(line), 0);
    r.newCreasePoint.add(bend);
    r.newConnectPolicy = 1;
    SBEventProperty p = new SBEventProperty();
    // Old and new bounds are listed in the same order as the aliases in the first target. The
    // second target holds the reaction link's crease point and connection policy change.
    p.oldVector = vec(s1.getBounds().clone(), c1.getBounds().clone());
    p.newVector = vec(new Rectangle2D.Double(0, 0, 80, 40), new Rectangle2D.Double(0, 0, 300, 300));
    p.oldSize = new Dimension(700, 700);
    p.newSize = new Dimension(300, 300);
    record(29, vec(s1, c1), vec(r), null, p);
    undoRedo();
    assertEquals(p.newVector.get(1), c1.getBounds());
    assertEquals(p.newSize, s.getModelSize());
    // Redo sets the line's crease points to the wrapped one.
    assertEquals(Arrays.asList(bend.getOriginal()), line.getCreasePoints());
    assertEquals(2, line.getLinesDirection().size());
    rec.undo();
    assertEquals(p.oldVector.get(0), s1.getBounds());
    assertEquals(p.oldSize, s.getModelSize());
    assertTrue(line.getCreasePoints().isEmpty());
    // Undo empties the crease points, and the connection policy reads 0.
    assertEquals(0, line.getConnectPolicy());
  }

  @Test
  public void groups() {
    // Codes -1 and -2 open and close a group. Undo and redo then treat the events between them as
    // one step, whatever order the changes and records were made in.
    record(-1, null, null, null, new SBEventProperty());
    m.changeSpeciesAliasActivity(s1);
    record(10, s1, null, null, new SBEventProperty());
    record(10, s2, null, null, new SBEventProperty());
    m.changeSpeciesAliasActivity(s2);
    record(-2, null, null, null, new SBEventProperty());
    rec.undo();
    assertFalse(s1.active || s2.active);
    assertFalse(rec.isAbleToUndo());
    rec.redo();
    assertTrue(s1.active && s2.active);

    // a group with nothing in it is dropped
    record(-1, null, null, null, new SBEventProperty());
    record(-2, null, null, null, new SBEventProperty());
    rec.undo();
    assertFalse(s1.active || s2.active);

    // the link's shape is swapped back at the group's start and forward at its end
    StateTransition before = new StateTransition(), after = new StateTransition();
    SBEventProperty p = new SBEventProperty();
    p.oldObject = before;
    p.oldInt = 2;
    p.newObject = after;
    p.newInt = 1;
    // Runs once with -1 and once with -2; both carry the same property and the connection policy
    // action, and a code 16 event sits between them so the group is not empty. Undo swaps in the
    // old shape with rectangle index 2, and redo swaps in the new one with index 1.
    for (int code = -1; code >= -2; code--) {
      SBEvent e = new SBEvent(code, re1, null, null, p);
      e.setAction("ChangeReactionConnectionPolicy");
      rec.record(e);
      if (code == -1)
        record(16, null, null, null, new SBEventProperty());
    }
    re1.setGLinkedShape(after);
    rec.undo();
    assertSame(before, re1.getGLinkedShape());
    assertEquals(2, before.getRectangleIndex());
    rec.redo();
    assertSame(after, re1.getGLinkedShape());
    assertEquals(1, after.getRectangleIndex());
  }

  @Test
  public void failedEventLeavesRecording() {
    // Code 9 with no bounds fails during undo. The recorder must still clear its in-progress flag
    // and keep taking new events.
    record(9, s1, null, null, new SBEventProperty()); // no bounds recorded
    rec.undo();
    assertFalse(rec.isPerformingUndoOrRedo());
    record(10, s1, null, null, new SBEventProperty());
    assertTrue(rec.isAbleToUndo());
    assertFalse(rec.isAbleToRedo());
  }

  @Test
  public void switchesAndClear() {
    rec.setEventRecordEnable(false);
    // With recording off, the event is dropped.
    record(10, s1, null, null, new SBEventProperty());
    assertFalse(rec.isAbleToUndo());
    rec.setEventRecordEnable(true);
    record(10, s1, null, null, new SBEventProperty());
    // Clearing empties the undo stack and marks the frame unchanged.
    rec.clearEvents();
    assertFalse(rec.isAbleToUndo());
    assertFalse(frame.isChanged());
  }

  @Test
  public void log() throws Exception {
    record(32, new LayerManager(7), null, null, new SBEventProperty());
    // The nested vector is not listed in the log line; only the compartment and the reaction
    // appear.
    record(5, vec(c1, re1, vec(c1)), null, null, new SBEventProperty());
    record(7, s1, null, null, new SBEventProperty());
    rec.setEventLogOutputEnable(false);
    // With log output off this move of s2 is not written, so it is absent from the log.
    record(7, s2, null, null, new SBEventProperty());
    rec.setEventLogOutputEnable(true);
    // An unknown code is logged as UNKNOW OPERATION with an empty list.
    record(99, null, null, null, new SBEventProperty());
    rec.setEventRecordEnable(false);
    // With recording off nothing is logged for this move; the undo that follows still writes Undo.
    record(7, s2, null, null, new SBEventProperty());
    rec.undo();
    List<String> lines = Files.readAllLines(LOG.toPath());
    // The last five lines are layer add, remove, move, unknown and Undo.
    lines = lines.subList(lines.size() - 5, lines.size());
    assertTrue(lines.get(0), lines.get(0).matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d\tLAYER_ADD\tOBJECTLIST=\\[LAYER:7\\]"));
    String[] texts = { "REMOVE_ELEMENT_VECTOR\tOBJECTLIST=[COMPARTMENT:c1;REACTION:re1]",
        "MOVE_ELEMENT\tOBJECTLIST=[SIMPLE_MOLECULE:s1]", "UNKNOW OPERATION\tOBJECTLIST=[]", "Undo" };
    for (int i = 0; i < texts.length; i++)
      assertEquals(texts[i], lines.get(i + 1).substring(20));
  }
}
