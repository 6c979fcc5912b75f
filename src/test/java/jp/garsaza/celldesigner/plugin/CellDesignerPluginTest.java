/*
 * Drives the plugin API against a main window opened on the small model. The window creates the
 * plugins, and RecordingPlugin's static list hands the test both instances, split by type. Tests
 * read the selection after mouse presses sent straight to the drawing area. They also add, change
 * and delete species and reactions through notify calls, add popup menus, export an image, run a
 * circular layout and a clone, and run a plugin simulation into a file. The events each plugin
 * records show which notifications reach which plugin.
 */
package jp.garsaza.celldesigner.plugin;

import static org.junit.Assert.*;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

import jp.garsaza.celldesigner.CompartmentAliasPopupMenu;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.ReactionLinkPopupMenu;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.SpeciesAliasPopupMenu;
import jp.garsaza.celldesigner.plugin.simulation.PluginSimulation;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The plugin API on a main window opened with a small model (s1 -> s2, s3, all in c1), through
 * the plugins the window creates from META-INF/services.
 */
public class CellDesignerPluginTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private MainWindow window;

  private RecordingPlugin plugin;

  private RecordingPlugin other;

  @BeforeClass
  public static void loadLibSBML() {
    // as Application does at its start
    System.loadLibrary("sbmlj");
  }

  @Before
  public void open() throws Exception {
    // The list is static, so it is cleared before the window is built; otherwise instances from an
    // earlier test would be picked up.
    RecordingPlugin.created.clear();
    String file = new File(getClass().getResource("/small_model.xml").toURI()).getPath();
    window = new MainWindow(new String[] { file }, true);
    // An instance that is an OtherPlugin goes to other and the rest go to plugin; with several of
    // one kind, the last one wins.
    for (RecordingPlugin p : RecordingPlugin.created) {
      if (p instanceof OtherPlugin)
        other = p;
      else
        plugin = p;
    }
  }

  @After
  public void close() {
    window.dispose();
  }

  /**
   * Linear search of all species nodes by species id; it returns null when none matches, which the
   * delete test relies on.
   */
  private PluginSpeciesAlias alias(String speciesId) {
    PluginListOf all = plugin.getAllSpeciesNodes();
    for (int i = 0; i < all.size(); i++) {
      if (((PluginSpeciesAlias) all.get(i)).getSpecies().getId().equals(speciesId))
        return (PluginSpeciesAlias) all.get(i);
    }
    return null;
  }

  private static double cx(PluginSpeciesAlias a) {
    return a.getX() + a.getWidth() / 2;
  }

  private static double cy(PluginSpeciesAlias a) {
    return a.getY() + a.getHeight() / 2;
  }

  private void click(double x, double y, boolean shift) {
    // The drawing area is the view of the scroll pane that is the first child of the model
    // window's content pane.
    JComponent area = (JComponent) ((JScrollPane) window.getCurrentModel().getContentPane().getComponent(0)).getViewport().getView();
    // Only a button-1 press is sent, with the shift mask when extending the selection; coordinates
    // are cut to whole pixels.
    area.dispatchEvent(new MouseEvent(area, MouseEvent.MOUSE_PRESSED, 0, shift ? InputEvent.SHIFT_DOWN_MASK : 0,
        (int) x, (int) y, 1, false, MouseEvent.BUTTON1));
  }

  @Test
  public void hostCreatesPluginsMenusAndTellsOfModels() {
    // The third menu is Plugin, holding each plugin's menu in the order the plugins were made.
    JMenu pluginMenu = window.getJMenuBar().getMenu(2);
    assertEquals("Plugin", pluginMenu.getText());
    assertSame(plugin.menu.getJMenu(), pluginMenu.getMenuComponent(0));
    assertSame(other.menu.getJMenu(), pluginMenu.getMenuComponent(1));
    assertEquals(Arrays.asList("addPluginMenu", "opened small", "selected small"), plugin.events);

    // Closing the only model window leaves no current model, so the selection is null and layout
    // and clone report false.
    window.getCurrentModel().dispose();
    assertEquals("closed small", plugin.events.get(3));
    assertNull(window.getCurrentModel());
    assertNull(plugin.getSelectedModel());
    assertFalse(plugin.doCircularLayout());
    assertFalse(plugin.cloneCurrModel());
    window.dispose();
    assertNull(MainWindow.getLastInstance());
  }

  @Test
  public void selectedOneAndAllModels() {
    PluginModel m = plugin.getSelectedModel();
    assertEquals("small", m.getId());
    assertEquals("A", m.getSpecies("s1").getName());
    assertEquals(Arrays.asList("s1"), plugin.getModel("small").getReaction("re1").getReactants());
    assertNull(plugin.getModel("none"));
    assertEquals(1, plugin.getAllModels().size());
  }

  @Test
  public void selectedNodesAfterClicks() {
    PluginModel pm = plugin.getSelectedModel();
    PluginSpeciesAlias a = alias("s1"), b = alias("s2");
    click(cx(a), cy(a), false);
    PluginListOf sel = plugin.getSelectedSpeciesNode();
    assertEquals(1, sel.size());
    assertEquals("s1", ((PluginSpeciesAlias) sel.get(0)).getSpecies().getId());
    assertEquals(a.getName(), plugin.getSelectedSpeciesNode(pm).get(0).getName());

    // The midpoint between the s1 and s2 centres lies on re1's line, so this press selects the
    // reaction and no species.
    click((cx(a) + cx(b)) / 2, (cy(a) + cy(b)) / 2, false);
    assertEquals(0, plugin.getSelectedSpeciesNode().size());
    assertEquals("re1", plugin.getSelectedReactionNode().get(0).getId());
    assertEquals("re1", plugin.getSelectedReactionNode(pm).get(0).getId());

    // Ten pixels left of the leftmost species and above s1 is inside c1 and away from the species.
    double left = Math.min(a.getX(), Math.min(b.getX(), alias("s3").getX()));
    click(left - 10, a.getY() - 10, false);
    assertEquals("c1", plugin.getSelectedCompartmentNode().get(0).getId());
    assertEquals("c1", plugin.getSelectedCompartmentNode(pm).get(0).getId());

    // Shift presses add s1 and re1 to the c1 selection; the combined list orders the compartment,
    // then the species node, then the reaction.
    click(cx(a), cy(a), true);
    click((cx(a) + cx(b)) / 2, (cy(a) + cy(b)) / 2, true);
    PluginListOf all = plugin.getSelectedAllNode();
    assertEquals("c1 " + a.getName() + " re1", all.get(0).getId() + " " + all.get(1).getId() + " " + all.get(2).getId());
    all = plugin.getSelectedAllNode(pm);
    assertEquals("c1 " + a.getName() + " re1", all.get(0).getId() + " " + all.get(1).getId() + " " + all.get(2).getId());
  }

  @Test
  public void allSpeciesNodesAndNewIds() {
    assertEquals(3, plugin.getAllSpeciesNodes().size());
    // New ids follow the existing ones: species s1 to s3 give s4, compartment c1 gives c2, and
    // reaction re1 gives re2.
    assertEquals("s4 c2 re2 sa4", plugin.createNewSpeciesId() + " " + plugin.createNewCompartmentId() + " "
        + plugin.createNewReactionId() + " " + plugin.createNewAliasId());
  }

  @Test
  public void notifyAddChangeDeleteApplyToModelAndDrawing() {
    SBModel m = window.getCurrentModel().getSBModel();
    PluginSpecies sp = new PluginSpecies();
    sp.setId(plugin.createNewSpeciesId());
    sp.setName("D");
    sp.setCompartment("c1");
    assertTrue(plugin.notifySBaseAdded(sp));
    // A second add of the same species is refused.
    assertFalse(plugin.notifySBaseAdded(sp));
    assertEquals("D", m.getModel().getSpecies("s4").getName());
    assertNotNull(alias("s4"));
    // The other plugin hears of both the species and its new alias. The calling plugin is not told
    // of its own change, and the current plugin slot is reset afterwards.
    assertTrue(other.events.containsAll(Arrays.asList("added s4", "added " + alias("s4").getName())));
    assertFalse(plugin.events.contains("added s4"));
    assertNull(MainWindow.currentPluginInstance);

    PluginReaction r = new PluginReaction();
    r.setId(plugin.createNewReactionId());
    r.getReactants().add("s3");
    r.getProducts().add("s4");
    assertTrue(plugin.notifySBaseAdded(r));
    PluginSpeciesAlias c = alias("s3"), d = alias("s4");
    // A press between the s3 and s4 centres finds re2, so the new reaction was drawn as well.
    click((cx(c) + cx(d)) / 2, (cy(c) + cy(d)) / 2, false);
    assertEquals("re2", plugin.getSelectedReactionNode().get(0).getId());

    sp.setName("E");
    assertTrue(plugin.notifySBaseChanged(sp));
    assertEquals("E", m.getModel().getSpecies("s4").getName());
    assertTrue(other.events.contains("changed s4"));

    assertTrue(plugin.notifySBaseDeleted(sp));
    assertNull(m.getModel().getSpecies("s4"));
    assertNull(alias("s4"));
    assertTrue(other.events.contains("deleted s4"));
    // Changing a species that was deleted is refused.
    assertFalse(plugin.notifySBaseChanged(sp));
  }

  @Test
  public void popupMenusGetPluginMenus() {
    JPopupMenu[] popups = { SpeciesAliasPopupMenu.getInstance(), ReactionLinkPopupMenu.getInstance(),
        CompartmentAliasPopupMenu.getInstance() };
    // Counts are taken before adding, so before[2] is the index at which the compartment popup
    // receives the menu.
    int[] before = new int[3];
    for (int i = 0; i < 3; i++)
      before[i] = popups[i].getComponentCount();
    PluginMenu menu = new PluginMenu("P");
    plugin.addSpeciesPopupMenu(menu);
    plugin.addSpeciesPopupMenuSeparator();
    plugin.addReactionPopupMenu(menu);
    plugin.addReactionPopupMenuSeparator();
    plugin.addCompartmentPopupMenu(menu);
    plugin.addCompartmentPopupMenuSeparator();
    // a Swing component has one parent: the last popup holds the menu, each got a separator
    assertSame(menu.getJMenu(), popups[2].getComponent(before[2]));
    for (int i = 0; i < 3; i++)
      assertTrue(popups[i].getComponent(popups[i].getComponentCount() - 1) instanceof JPopupMenu.Separator);
  }

  @Test
  public void exportWritesTheDrawing() throws Exception {
    File dir = tmp.getRoot();
    assertTrue(plugin.exportDrawAreaToImageFile(dir.getPath(), "model", "png"));
    BufferedImage img = ImageIO.read(new File(dir, "model.png"));
    PluginSpeciesAlias a = alias("s1");
    // A pixel five in from s1's left edge at its vertical centre shows the species fill; the mask
    // drops the alpha byte.
    assertEquals(0xCCFFCC, img.getRGB((int) a.getX() + 5, (int) cy(a)) & 0xFFFFFF);
    // An unknown format name makes the export report false.
    assertFalse(plugin.exportDrawAreaToImageFile(dir.getPath(), "model", "nosuchformat"));
  }

  @Test
  public void circularLayoutAndClone() {
    SBModelFrame first = window.getCurrentModel();
    SpeciesAnnotation ann = (SpeciesAnnotation) first.getSBModel().getAnnotation("s1");
    ((SpeciesAlias) ann.getReferingAliases().get(0)).setBounds(0, 0, 80, 40);
    assertTrue(plugin.doCircularLayout());
    // mx and my are the mean of the three centres. After a circular layout each centre lies the
    // same distance from that mean, and the distance is above 50.
    double mx = 0, my = 0;
    for (String s : new String[] { "s1", "s2", "s3" }) {
      mx += cx(alias(s)) / 3;
      my += cy(alias(s)) / 3;
    }
    double r = Math.hypot(cx(alias("s1")) - mx, cy(alias("s1")) - my);
    assertTrue(r > 50);
    for (String s : new String[] { "s2", "s3" })
      assertEquals(r, Math.hypot(cx(alias(s)) - mx, cy(alias(s)) - my), 1e-6);

    window.setVisible(true); // a shown window selects a new model window as it shows
    assertTrue(plugin.cloneCurrModel());
    assertEquals(2, plugin.getAllModels().size());
    assertNotSame(first, window.getCurrentModel());
    assertEquals("small", window.getCurrentModel().getSBModel().getModel().getId());
    // The clone adds a second opened and selected event after the first three.
    assertEquals(Arrays.asList("opened small", "selected small"), plugin.events.subList(3, plugin.events.size()));
  }

  @Test
  public void pluginSimulationWritesTheTimeCourse() throws Exception {
    PluginSimulation sim = new PluginSimulation(plugin.getSelectedModel(), 10, 5);
    File out = new File(tmp.getRoot(), "plugin_simulation_result.txt");
    sim.setOutputFile(out.getPath());
    sim.runSimulation();
    List<String> lines = Files.readAllLines(out.toPath());
    assertEquals("#species", lines.get(0));
    assertEquals(8, lines.indexOf(""));
    // The last row before the blank line holds time 10 in its first column and 10·e^-1 ≈ 3.6788 in
    // the next.
    String[] last = lines.get(7).split("\t");
    assertEquals(10, Double.parseDouble(last[0]), 1e-9);
    assertEquals(10 * Math.exp(-1), Double.parseDouble(last[1]), 1e-6);
  }
}
