package jp.garsaza.celldesigner;

import java.awt.Color;
import java.awt.Dimension;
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
import jp.fric.graphics.draw.GLinkedShape;
import jp.fric.graphics.draw.GStructure;
import jp.garsaza.celldesigner.layer.symbol.compartment.LayerCompartmentAlias;
import jp.garsaza.celldesigner.layer.symbol.reaction.LayerReactionLink;
import jp.garsaza.celldesigner.layer.symbol.species.LayerSpeciesAlias;
import jp.garsaza.celldesigner.plugin.PluginCompartment;
import jp.garsaza.celldesigner.plugin.PluginReaction;
import jp.garsaza.celldesigner.plugin.PluginSBase;
import jp.garsaza.celldesigner.plugin.PluginSpecies;
import jp.garsaza.celldesigner.sbmlExtension.AntiSenseRNA;
import jp.garsaza.celldesigner.sbmlExtension.Biomolecule;
import jp.garsaza.celldesigner.sbmlExtension.CompartmentAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.Gene;
import jp.garsaza.celldesigner.sbmlExtension.Protein;
import jp.garsaza.celldesigner.sbmlExtension.RNA;
import jp.garsaza.celldesigner.sbmlExtension.ReactionAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;
import jp.garsaza.sbml.util.LibSBMLUtil;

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

  /**
   * Gap in pixels between the circle and the image's top and left edges, between compartments in
   * the row below it, and around each compartment's species.
   */
  private static final double MARGIN = 20;

  private SBMLDocument document;

  private GStructure structure = new GStructure();

  private SBEventRecorder recorder = new SBEventRecorder(this);

  /** SBML id of a species, reaction or compartment to its annotation object. */
  private HashMap annotations = new HashMap();

  SBModelFrame frame;

  /** The proteins, genes, RNAs and antisense RNAs of the model's annotation, in that order. */
  private Vector[] extensionSpecies = { new Vector(), new Vector(), new Vector(), new Vector() };

  public SBModel(SBMLDocument document) {
    this.document = document;
    Model m = getModel();
    try {
      // A failure is printed and the model still opens, with no extension species.
      extensionSpecies = LibSBMLUtil.readExtensionSpecies(m, null);
    } catch (Exception e) {
      e.printStackTrace();
    }
    for (long i = 0; i < m.getNumCompartments(); i++)
      addDrawing(m.getCompartment(i));
    for (long i = 0; i < m.getNumSpecies(); i++)
      addDrawing(m.getSpecies(i));
    for (long i = 0; i < m.getNumReactions(); i++)
      addDrawing(m.getReaction(i));
    // Runs last, after every species and compartment has an annotation, because the layout looks
    // each one up.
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
      e = new ElementSpeciesAlias(createNewAliasId(), (Species) sbase);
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
    // The list held by the annotation is the one ReactionLink and the layout read, so the element
    // must be added to it.
    drawn.add(e);
    // painting order: compartments, then reactions, then species on top
    Vector v = structure.getElements();
    int i = v.size();
    // Insertion keeps paint order by rank and is stable within a rank. Adding a reaction to
    // [compartment, reaction, species] puts it at index 2, before the species.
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

  /**
   * Returns the smallest "sa"+n not yet used as a species alias name, so gaps are reused.
   * addDrawing puts each new alias into the structure before it asks for the next id, so two
   * aliases never get the same one.
   */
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

  /**
   * Checks all SIds of the model, not just one kind. With s1 and s2 taken, this returns "s3"; with
   * only s2 taken, it returns "s1".
   */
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
    // Checked before createSpecies and the other create calls, because libSBML adds the new
    // element to the model at once.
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
    // Lays out the whole model again, so every alias moves, not just the new one.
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
    allPanelUpdate();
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
    // Fetched before removeDrawing, which drops the annotation; afterwards the lookup would return
    // null.
    SpeciesAlias alias = getSpeciesAlias(p.getId());
    removeDrawing(p.getId());
    Model m = getModel();
    // libSBML returns the element it took out of the model. That element is what listeners are
    // given.
    SBase removed = sbase instanceof Species ? m.removeSpecies(p.getId())
        : sbase instanceof Compartment ? m.removeCompartment(p.getId()) : m.removeReaction(p.getId());
    allPanelUpdate();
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
    // A species keeps its compartment when the plugin gives none.
    if (p instanceof PluginSpecies && ((PluginSpecies) p).getCompartment() != null) {
      ((Species) sbase).setCompartment(((PluginSpecies) p).getCompartment());
    } else if (p instanceof PluginReaction) {
      Reaction r = (Reaction) sbase;
      // A reaction's reactants and products are replaced as a whole. Their species ids are set
      // without checking, and ReactionLink draws only those that have an alias.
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
    // The extra last pass (c equal to the compartment count) collects species whose compartment is
    // not in the model, so they come last on the circle.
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
    // The circumference is n·(WIDTH + 30), so neighbouring centres are about WIDTH + 30 apart. For
    // example, 20 aliases 80 wide give r = 20·110/2π ≈ 350. Below 100 the radius stays at 100, and
    // with no species the loops below do nothing.
    double r = Math.max(100, n * (SpeciesAlias.WIDTH + 30) / (2 * Math.PI));
    // Puts the circle's centre far enough in that its leftmost and topmost aliases keep at least
    // MARGIN from the edge.
    double centre = r + SpeciesAlias.WIDTH + MARGIN;
    for (int i = 0; i < n; i++) {
      // Starting at −π/2 places the first alias at the top; y grows downward on screen.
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
        // Species are matched by compartment id. Species of an unknown compartment fit no box.
        if (sa.getOriginalSpecies().getCompartment().equals(id)) {
          if (box == null)
            box = (Rectangle2D) sa.getBounds().clone();
          box.add(sa.getBounds());
        }
      }
      if (box == null) {
        // A compartment without species gets an empty box in a row starting at y = 2·centre, each
        // one WIDTH + MARGIN further right.
        box = new Rectangle2D.Double(x, 2 * centre, SpeciesAlias.WIDTH, SpeciesAlias.HEIGHT);
        x += SpeciesAlias.WIDTH + MARGIN;
      }
      Vector drawn = ((CompartmentAnnotation) annotations.get(id)).getReferingAliases();
      for (int i = 0; i < drawn.size(); i++)
        ((CompartmentAlias) drawn.get(i)).setBounds(box.getX() - MARGIN, box.getY() - MARGIN,
            box.getWidth() + 2 * MARGIN, box.getHeight() + 2 * MARGIN);
    }
    allPanelUpdate();
  }

  /**
   * Paints the drawing on a white image as large as the drawing and writes it to
   * dir/name.ext in the format named by ext (png, jpg, bmp, gif).
   */
  public void exportDrawAreaToImageFile(String dir, String name, String ext) throws IOException {
    Rectangle2D r = structure.getMaxDrawSize();
    // The image starts at the origin and reaches MARGIN past the drawing's far edges. RGB without
    // alpha is what the JPEG and BMP writers accept.
    BufferedImage img = new BufferedImage((int) Math.ceil(r.getMaxX() + MARGIN), (int) Math.ceil(r.getMaxY() + MARGIN),
        BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    // A new image is black, so it is filled white before painting.
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, img.getWidth(), img.getHeight());
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    structure.paint(g);
    g.dispose();
    // ImageIO returns false rather than throwing when no writer handles ext, so that case is
    // turned into an IOException.
    if (!ImageIO.write(img, ext, new File(dir, name + "." + ext)))
      throw new IOException("no image writer for " + ext);
  }

  /** The undo stack and operation log of this model's edits. */
  public SBEventRecorder getSBEventRecorder() {
    return recorder;
  }

  // Called by the recorder: each sets the values given, so the old values of an event undo it.

  public void setModelSize(Dimension size) {
    structure.setModelSize(size);
  }

  public void fireModelInformationChanged() {
    allPanelUpdate();
  }

  public void allPanelUpdate() {
    if (frame != null)
      frame.repaintFrameContents();
  }

  /** Repaints once an undo or redo has replayed (mode 30). */
  public void updateAllDialogANDtreeview(int mode) {
    // Other modes change nothing here.
    if (mode == 30)
      allPanelUpdate();
  }

  public void changeModelInformation(String name, Dimension size) {
    setName(getModel(), name);
    structure.setModelSize(size);
  }

  public void changeModelSizeAfterAutoLayout(Dimension size) {
    structure.setModelSize(size);
    allPanelUpdate();
  }

  /**
   * A null name unsets the SBML name, so undoing back to no name removes it.
   */
  private static void setName(SBase sbase, String name) {
    if (name == null)
      sbase.unsetName();
    else
      sbase.setName(name);
  }

  /** Toggles the alias between active and inactive. */
  public void changeSpeciesAliasActivity(SpeciesAlias alias) {
    // A toggle, so replaying the same event undoes it.
    alias.active = !alias.active;
  }

  /** Gives the alias and the other aliases listed (may be null) the species property. */
  public void changeSpeciesProperty(SpeciesAlias alias, Species species, Vector aliases, MonoSpeciesProperty property,
      boolean hypothetical) {
    // The caller's vector is copied and not changed. All the aliases end up sharing the one
    // property object.
    Vector all = aliases == null ? new Vector() : new Vector(aliases);
    all.add(alias);
    for (int i = 0; i < all.size(); i++) {
      MonoSpeciesShape shape = ((SpeciesAlias) all.get(i)).getGFramedShape();
      shape.property = property;
      shape.hypothetical = hypothetical;
    }
  }

  /** Toggles the compartment's frame between square and oval. */
  public void changeCompartmentAliasType(CompartmentAlias alias) {
    alias.oval = !alias.oval;
  }

  public void changeCompartmentProperty(CompartmentAlias alias, Compartment compartment, Vector aliases, String name) {
    setName(compartment, name);
  }

  public void updateProtein(Protein p, Vector aliases, Vector monos, Protein state, Vector properties) {
    for (int i = 0; i < Protein.SIZE_OF_LISTS; i++)
      copy(p.getList(i), state.getList(i));
    update(p, state, monos, properties);
  }

  public void updateGene(Gene g, Vector aliases, Vector monos, Gene state, Vector properties) {
    for (int i = 0; i < Gene.SIZE_OF_LISTS; i++)
      copy(g.getList(i), state.getList(i));
    update(g, state, monos, properties);
  }

  public void updateRNA(RNA r, Vector aliases, Vector monos, RNA state, Vector properties) {
    for (int i = 0; i < RNA.SIZE_OF_LISTS; i++)
      copy(r.getList(i), state.getList(i));
    update(r, state, monos, properties);
  }

  public void updateAntiSenseRNA(AntiSenseRNA a, Vector aliases, Vector monos, AntiSenseRNA state, Vector properties) {
    for (int i = 0; i < AntiSenseRNA.SIZE_OF_LISTS; i++)
      copy(a.getList(i), state.getList(i));
    update(a, state, monos, properties);
  }

  private static void copy(Vector to, Vector from) {
    to.clear();
    to.addAll(from);
  }

  /** Name and type from the state; each mono shape listed gets the property at its index. */
  private static void update(Biomolecule b, Biomolecule state, Vector monos, Vector properties) {
    b.setName(state.getName());
    b.setType(state.getType());
    // Stops at the shorter of monos and properties, and does nothing if either is null.
    for (int i = 0; monos != null && properties != null && i < monos.size() && i < properties.size(); i++)
      ((MonoSpeciesShape) monos.get(i)).property = (MonoSpeciesProperty) properties.get(i);
  }

  /** The reaction's name, type and reversibility, and the link's line and shape. */
  public void changeLinkProperty(ReactionLink link, String name, String type, boolean reversible, double width,
      Color color, SBSymbol symbol) {
    setName(link.getParentReaction(), name);
    link.getParentReaction().setReversible(reversible);
    link.reactionType = type;
    link.lineWidth = width;
    link.lineColor = color;
    link.setGLinkedShape((GLinkedShape) symbol);
  }

  public void changeLinkPainting(ReactionLink link, double width, Color color, int style, SBSymbol symbol) {
    link.lineWidth = width;
    link.lineColor = color;
    link.lineStyle = style;
  }

  /** A layer line is drawn plain (false) or dashed (true). */
  public void changeLinkPainting(LayerReactionLink link, double width, Color color, boolean dashed, SBSymbol symbol) {
    // Stored as style 1 for dashed and 0 for plain.
    link.lineWidth = width;
    link.lineColor = color;
    link.lineStyle = dashed ? 1 : 0;
  }

  /** Each alias gets the size (a Dimension), painting and font size (a number as text) at its index. */
  public void changeSpeciesShapePainting(Vector aliases, Vector sizes, Vector paintings, Vector fontSizes) {
    // sizes, paintings and fontSizes must be at least as long as aliases. A null size keeps the
    // alias's size, and the position is always kept.
    for (int i = 0; i < aliases.size(); i++) {
      SpeciesAlias a = (SpeciesAlias) aliases.get(i);
      Dimension d = (Dimension) sizes.get(i);
      if (d != null)
        a.setBounds(a.getBounds().x, a.getBounds().y, d.width, d.height);
      a.shapePainting = paintings.get(i);
      // A font size that is not an integer throws NumberFormatException, and the aliases after it
      // are left unchanged.
      a.fontSize = Integer.parseInt((String) fontSizes.get(i));
    }
  }

  public void changeCompartmentShapePainting(Vector aliases, Vector paintings) {
    for (int i = 0; i < aliases.size(); i++)
      ((CompartmentAlias) aliases.get(i)).painting = (CompartmentShapePainting) paintings.get(i);
  }

  /** The painting goes inside (isInner) or outside the layer frame. */
  public void changeCompartmentShapePainting(LayerCompartmentAlias alias, CompartmentShapePainting painting, int mode,
      boolean isInner, boolean paintInner) {
    if (isInner)
      alias.innerPainting = painting;
    else
      alias.painting = painting;
    alias.paintInner = paintInner;
  }

  public void changeComplexView(Vector complexes, int[] views) {
    // views must have at least as many entries as complexes.
    for (int i = 0; i < complexes.size(); i++)
      ((ComplexSpeciesAlias) complexes.get(i)).view = views[i];
  }

  /** Each tag gets the size (a Dimension) and painting at its index. */
  public void changeTagShapePainting(Vector tags, Vector sizes, Vector paintings) {
    for (int i = 0; i < tags.size(); i++) {
      LayerSpeciesAlias t = (LayerSpeciesAlias) tags.get(i);
      Dimension d = (Dimension) sizes.get(i);
      if (d != null)
        t.setBounds(t.getBounds().x, t.getBounds().y, d.width, d.height);
      t.painting = paintings.get(i);
    }
  }

  public void changeTagText(LayerSpeciesAlias tag, String text) {
    tag.setText(text);
  }

  /** Draws the name of sbase (its id when it has none) centred at (x, y). */
  static void drawLabel(Graphics2D g, SBase sbase, double x, double y) {
    String s = sbase.isSetName() ? sbase.getName() : sbase.getId();
    FontMetrics fm = g.getFontMetrics();
    g.setColor(Color.BLACK);
    // x is shifted by half the text width. The baseline is set half the ascent below y, less 1
    // pixel, so the text sits centred on the point.
    g.drawString(s, (float) (x - fm.stringWidth(s) / 2.0), (float) (y + fm.getAscent() / 2.0 - 1));
  }

  // ---- used by the simulation control panel before it writes the model ----

  /**
   * Brings the document up to date before it is written: the extension species go back into the
   * model's annotation. The rest is changed in place, and the drawing stays out of the file.
   */
  public void prepareSave() {
    LibSBMLUtil.updateExtensionSpecies(getModel(), extensionSpecies);
  }

  /** SBML level 1 has initial amounts only: a species given by concentration gets concentration x compartment size. */
  public void prepareSaveForLevel1() {
    Model m = getModel();
    for (long i = 0; i < m.getNumSpecies(); i++) {
      Species s = m.getSpecies(i);
      // Species that already have an amount are left alone; the concentration stays set. For
      // example, 0.5 in a compartment of size 2 gives an amount of 1.0. A missing compartment or
      // an unset size counts as 1.
      if (!s.isSetInitialAmount() && s.isSetInitialConcentration()) {
        Compartment c = m.getCompartment(s.getCompartment());
        s.setInitialAmount(s.getInitialConcentration() * (c != null && c.isSetSize() ? c.getSize() : 1));
      }
    }
  }

  /**
   * Gives the compartments, species and reactions of m without an SBO term that of the kind the
   * editor draws: physical compartment (290), simple chemical (247), biochemical reaction (176).
   * SBO terms exist from SBML level 2 version 2.
   */
  public void setSBOTerm(Model m) {
    // Level 1 and level 2 version 1 are left untouched. Terms already set are never overwritten.
    if (m.getLevel() < 2 || (m.getLevel() == 2 && m.getVersion() < 2))
      return;
    for (long i = 0; i < m.getNumCompartments(); i++)
      if (!m.getCompartment(i).isSetSBOTerm())
        m.getCompartment(i).setSBOTerm(290);
    for (long i = 0; i < m.getNumSpecies(); i++)
      if (!m.getSpecies(i).isSetSBOTerm())
        m.getSpecies(i).setSBOTerm(247);
    for (long i = 0; i < m.getNumReactions(); i++)
      if (!m.getReaction(i).isSetSBOTerm())
        m.getReaction(i).setSBOTerm(176);
  }

  /** The model's name, else its id. */
  public String getModelName() {
    return getModel().isSetName() ? getModel().getName() : getModel().getId();
  }
}
