package jp.garsaza.celldesigner;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;

import jp.fric.graphics.draw.GElement;
import jp.fric.graphics.draw.GStructure;
import jp.garsaza.celldesigner.plugin.PluginCompartment;
import jp.garsaza.celldesigner.plugin.PluginReaction;
import jp.garsaza.celldesigner.plugin.PluginSBase;
import jp.garsaza.celldesigner.plugin.PluginSpecies;
import jp.garsaza.celldesigner.sbmlExtension.CompartmentAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.ReactionAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;

import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.SBMLDocument;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Species;
import org.sbml.libsbml.SyntaxChecker;

/**
 * The editor's model behind one model window: the SBML document, its drawing (one alias per
 * species and compartment, one link per reaction, placed by the circular layout) and the
 * annotation object of each drawn element.
 */
public class SBModel {

  private static final double MARGIN = 20;

  private SBMLDocument document;

  private GStructure structure = new GStructure();

  /** SBML id of a species, reaction or compartment to its annotation object. */
  private HashMap annotations = new HashMap();

  SBModelFrame frame;

  public SBModel(SBMLDocument document) {
    this.document = document;
    Model m = getModel();
    for (long i = 0; i < m.getNumCompartments(); i++)
      addDrawing(m.getCompartment(i));
    for (long i = 0; i < m.getNumSpecies(); i++)
      addDrawing(m.getSpecies(i));
    for (long i = 0; i < m.getNumReactions(); i++)
      addDrawing(m.getReaction(i));
    doCircularLayout();
  }

  public Model getModel() {
    return document.getModel();
  }

  public SBMLDocument getSBMLDocument() {
    return document;
  }

  public GStructure getGStructure() {
    return structure;
  }

  public Object getAnnotation(String id) {
    return annotations.get(id);
  }

  /** The first alias of the species with this id, or null. */
  SpeciesAlias getSpeciesAlias(String speciesId) {
    Object a = annotations.get(speciesId);
    if (!(a instanceof SpeciesAnnotation) || ((SpeciesAnnotation) a).getReferingAliases().isEmpty())
      return null;
    return (SpeciesAlias) ((SpeciesAnnotation) a).getReferingAliases().get(0);
  }

  /** Draws a new element and records its annotation; returns the alias of a species, else null. */
  private SpeciesAlias addDrawing(SBase sbase) {
    GElement e;
    Vector drawn;
    if (sbase instanceof Species) {
      SpeciesAnnotation a = new SpeciesAnnotation();
      e = new SpeciesAlias(createNewAliasId(), (Species) sbase);
      drawn = a.getReferingAliases();
      annotations.put(sbase.getId(), a);
    } else if (sbase instanceof Compartment) {
      CompartmentAnnotation a = new CompartmentAnnotation();
      e = new CompartmentAlias((Compartment) sbase);
      drawn = a.getReferingAliases();
      annotations.put(sbase.getId(), a);
    } else {
      ReactionAnnotation a = new ReactionAnnotation();
      e = new ReactionLink((Reaction) sbase, this);
      drawn = a.getReferingLinks();
      annotations.put(sbase.getId(), a);
    }
    drawn.add(e);
    // painting order: compartments, then reactions, then species on top
    Vector v = structure.getElements();
    int i = v.size();
    while (i > 0 && rank((GElement) v.get(i - 1)) > rank(e))
      i--;
    v.add(i, e);
    return e instanceof SpeciesAlias ? (SpeciesAlias) e : null;
  }

  private static int rank(GElement e) {
    return e instanceof CompartmentAlias ? 0 : e instanceof ReactionLink ? 1 : 2;
  }

  /** Removes the drawing and annotation of the element with this id. */
  private void removeDrawing(String id) {
    Object a = annotations.remove(id);
    Vector drawn = a instanceof SpeciesAnnotation ? ((SpeciesAnnotation) a).getReferingAliases()
        : a instanceof CompartmentAnnotation ? ((CompartmentAnnotation) a).getReferingAliases()
        : ((ReactionAnnotation) a).getReferingLinks();
    for (int i = 0; i < drawn.size(); i++)
      structure.remove((GElement) drawn.get(i));
  }

  public String createNewSpeciesId() {
    return createNewId("s");
  }

  public String createNewCompartmentId() {
    return createNewId("c");
  }

  public String createNewReactionId() {
    return createNewId("re");
  }

  public String createNewAliasId() {
    Vector v = structure.getElements();
    for (int n = 1;; n++) {
      String id = "sa" + n;
      boolean used = false;
      for (int i = 0; i < v.size() && !used; i++)
        used = v.get(i) instanceof SpeciesAlias && id.equals(((SpeciesAlias) v.get(i)).getName());
      if (!used)
        return id;
    }
  }

  private String createNewId(String prefix) {
    for (int n = 1;; n++) {
      if (getModel().getElementBySId(prefix + n) == null)
        return prefix + n;
    }
  }

  /**
   * Adds the plugin's species, compartment or reaction to the model and draws it. False when the
   * id is no valid SBML id or is already used, or for another kind of object.
   */
  public boolean notifySBaseAdded(PluginSBase p) {
    Model m = getModel();
    if (!SyntaxChecker.isValidSBMLSId(p.getId()) || m.getElementBySId(p.getId()) != null)
      return false;
    SBase sbase;
    if (p instanceof PluginSpecies)
      sbase = m.createSpecies();
    else if (p instanceof PluginCompartment)
      sbase = m.createCompartment();
    else if (p instanceof PluginReaction)
      sbase = m.createReaction();
    else
      return false;
    sbase.setId(p.getId());
    apply(p, sbase);
    SpeciesAlias alias = addDrawing(sbase);
    doCircularLayout();
    MainWindow w = MainWindow.getLastInstance();
    if (w != null) {
      w.SBaseAdded(sbase);
      if (alias != null)
        w.SBaseAdded(alias, (Species) sbase);
    }
    return true;
  }

  /**
   * Applies the plugin object to the species, compartment or reaction with its id. False when the
   * model has no such element.
   */
  public boolean notifySBaseChanged(PluginSBase p) {
    SBase sbase = find(p);
    if (sbase == null)
      return false;
    apply(p, sbase);
    if (frame != null)
      frame.repaintFrameContents();
    MainWindow w = MainWindow.getLastInstance();
    if (w != null)
      w.SBaseChanged(sbase);
    return true;
  }

  /**
   * Removes the species, compartment or reaction with the plugin object's id from the model and
   * the drawing. False when the model has no such element.
   */
  public boolean notifySBaseDeleted(PluginSBase p) {
    SBase sbase = find(p);
    if (sbase == null)
      return false;
    SpeciesAlias alias = getSpeciesAlias(p.getId());
    removeDrawing(p.getId());
    Model m = getModel();
    SBase removed = sbase instanceof Species ? m.removeSpecies(p.getId())
        : sbase instanceof Compartment ? m.removeCompartment(p.getId()) : m.removeReaction(p.getId());
    if (frame != null)
      frame.repaintFrameContents();
    MainWindow w = MainWindow.getLastInstance();
    if (w != null) {
      if (alias != null)
        w.SBaseDeleted(alias, (Species) removed);
      w.SBaseDeleted(removed);
    }
    return true;
  }

  private SBase find(PluginSBase p) {
    Model m = getModel();
    if (p instanceof PluginSpecies)
      return m.getSpecies(p.getId());
    if (p instanceof PluginCompartment)
      return m.getCompartment(p.getId());
    if (p instanceof PluginReaction)
      return m.getReaction(p.getId());
    return null;
  }

  private static void apply(PluginSBase p, SBase sbase) {
    sbase.setName(p.getName());
    if (p instanceof PluginSpecies && ((PluginSpecies) p).getCompartment() != null) {
      ((Species) sbase).setCompartment(((PluginSpecies) p).getCompartment());
    } else if (p instanceof PluginReaction) {
      Reaction r = (Reaction) sbase;
      while (r.getNumReactants() > 0)
        r.removeReactant(0);
      while (r.getNumProducts() > 0)
        r.removeProduct(0);
      List reactants = ((PluginReaction) p).getReactants();
      for (int i = 0; i < reactants.size(); i++)
        r.createReactant().setSpecies((String) reactants.get(i));
      List products = ((PluginReaction) p).getProducts();
      for (int i = 0; i < products.size(); i++)
        r.createProduct().setSpecies((String) products.get(i));
    }
  }

  /**
   * Places the species' aliases on a circle, grouped by compartment in model order, and fits each
   * compartment's alias around its species; compartments without species go in a row below.
   */
  public void doCircularLayout() {
    Model m = getModel();
    Vector aliases = new Vector();
    for (long c = 0; c <= m.getNumCompartments(); c++) {
      for (long i = 0; i < m.getNumSpecies(); i++) {
        Species sp = m.getSpecies(i);
        boolean inC = c < m.getNumCompartments() ? sp.getCompartment().equals(m.getCompartment(c).getId())
            : m.getCompartment(sp.getCompartment()) == null;
        if (inC)
          aliases.addAll(((SpeciesAnnotation) annotations.get(sp.getId())).getReferingAliases());
      }
    }
    int n = aliases.size();
    double r = Math.max(100, n * (SpeciesAlias.WIDTH + 30) / (2 * Math.PI));
    double centre = r + SpeciesAlias.WIDTH + MARGIN;
    for (int i = 0; i < n; i++) {
      double a = 2 * Math.PI * i / n - Math.PI / 2;
      ((SpeciesAlias) aliases.get(i)).setBounds(centre + r * Math.cos(a) - SpeciesAlias.WIDTH / 2,
          centre + r * Math.sin(a) - SpeciesAlias.HEIGHT / 2, SpeciesAlias.WIDTH, SpeciesAlias.HEIGHT);
    }
    double x = MARGIN;
    for (long c = 0; c < m.getNumCompartments(); c++) {
      String id = m.getCompartment(c).getId();
      Rectangle2D box = null;
      for (int i = 0; i < n; i++) {
        SpeciesAlias sa = (SpeciesAlias) aliases.get(i);
        if (sa.getOriginalSpecies().getCompartment().equals(id)) {
          if (box == null)
            box = (Rectangle2D) sa.getBounds().clone();
          box.add(sa.getBounds());
        }
      }
      if (box == null) {
        box = new Rectangle2D.Double(x, 2 * centre, SpeciesAlias.WIDTH, SpeciesAlias.HEIGHT);
        x += SpeciesAlias.WIDTH + MARGIN;
      }
      Vector drawn = ((CompartmentAnnotation) annotations.get(id)).getReferingAliases();
      for (int i = 0; i < drawn.size(); i++)
        ((CompartmentAlias) drawn.get(i)).setBounds(box.getX() - MARGIN, box.getY() - MARGIN,
            box.getWidth() + 2 * MARGIN, box.getHeight() + 2 * MARGIN);
    }
    if (frame != null)
      frame.repaintFrameContents();
  }

  /**
   * Paints the drawing on a white image as large as the drawing and writes it to
   * dir/name.ext in the format named by ext (png, jpg, bmp, gif).
   */
  public void exportDrawAreaToImageFile(String dir, String name, String ext) throws IOException {
    Rectangle2D r = structure.getMaxDrawSize();
    BufferedImage img = new BufferedImage((int) Math.ceil(r.getMaxX() + MARGIN), (int) Math.ceil(r.getMaxY() + MARGIN),
        BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, img.getWidth(), img.getHeight());
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    structure.paint(g);
    g.dispose();
    if (!ImageIO.write(img, ext, new File(dir, name + "." + ext)))
      throw new IOException("no image writer for " + ext);
  }

  /** Draws the name of sbase (its id when it has none) centred at (x, y). */
  static void drawLabel(Graphics2D g, SBase sbase, double x, double y) {
    String s = sbase.isSetName() ? sbase.getName() : sbase.getId();
    FontMetrics fm = g.getFontMetrics();
    g.setColor(Color.BLACK);
    g.drawString(s, (float) (x - fm.stringWidth(s) / 2.0), (float) (y + fm.getAscent() / 2.0 - 1));
  }
}
