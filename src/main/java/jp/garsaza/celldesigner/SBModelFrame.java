package jp.garsaza.celldesigner;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.Vector;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

import jp.fric.graphics.draw.GElement;
import jp.fric.graphics.draw.GStructure;

/**
 * A model window: draws its model's compartments, species and reactions. A click selects the
 * element under the mouse (shift adds to the selection); a right click on an element also shows
 * that element's context menu.
 */
public class SBModelFrame extends JInternalFrame {

  private SBModel sbmodel;

  private File path;

  private boolean changed;

  private StatusBar statusBar = new StatusBar();

  /**
   * Paints the whole GStructure, antialiased; its preferred size lets the scroll pane reach the
   * far edge of the drawing.
   */
  private JPanel drawArea = new JPanel() {
    @Override
    protected void paintComponent(Graphics g) {
      super.paintComponent(g);
      ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      sbmodel.getGStructure().paint((Graphics2D) g);
    }

    @Override
    public Dimension getPreferredSize() {
      Rectangle2D r = sbmodel.getGStructure().getMaxDrawSize();
      // Adds a 20 px margin past the furthest element: a drawing reaching x 580, y 430 asks for
      // 600 x 450.
      return new Dimension((int) r.getMaxX() + 20, (int) r.getMaxY() + 20);
    }
  };

  /**
   * @param path the model's file, or null for a model not yet saved
   */
  public SBModelFrame(SBModel sbmodel, File path, String title) {
    super(title, true, true, true, true);
    this.sbmodel = sbmodel;
    this.path = path;
    // The model and its event recorder both point back at this window.
    sbmodel.frame = this;
    sbmodel.getSBEventRecorder().setSBModelFrame(this);
    drawArea.setBackground(Color.WHITE);
    drawArea.addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        GStructure structure = SBModelFrame.this.sbmodel.getGStructure();
        GElement element = structure.getElementAt(e.getPoint());
        // Without shift, any press clears the selection first, so a click on empty space deselects
        // everything.
        if (!e.isShiftDown())
          structure.deselectAll();
        if (element != null)
          structure.select(element);
        repaintFrameContents();
        // The popup check runs on both press and release because platforms differ on which of the
        // two is the popup trigger.
        showPopup(e, element);
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        showPopup(e, SBModelFrame.this.sbmodel.getGStructure().getElementAt(e.getPoint()));
      }
    });
    getContentPane().add(new JScrollPane(drawArea));
    getContentPane().add(statusBar, BorderLayout.SOUTH);
    setSize(600, 450);
  }

  private void showPopup(MouseEvent e, GElement element) {
    if (!e.isPopupTrigger())
      return;
    JPopupMenu menu = element instanceof SpeciesAlias ? SpeciesAliasPopupMenu.getInstance()
        : element instanceof ReactionLink ? ReactionLinkPopupMenu.getInstance()
        : element instanceof CompartmentAlias ? CompartmentAliasPopupMenu.getInstance() : null;
    // An empty menu is not shown, for example when no plugin has added an item.
    if (menu != null && menu.getComponentCount() > 0)
      menu.show(drawArea, e.getX(), e.getY());
  }

  public SBModel getSBModel() {
    return sbmodel;
  }

  /** The model's file, or null when it has none. */
  public File getPath() {
    return path;
  }

  public String getFilename() {
    return path == null ? getTitle() : path.getName();
  }

  public void repaintFrameContents() {
    drawArea.revalidate();
    drawArea.repaint();
  }

  /** Whether the model has changes that can be undone. */
  public void setChanged(boolean changed) {
    this.changed = changed;
  }

  public boolean isChanged() {
    return changed;
  }

  public StatusBar getStatusBar() {
    return statusBar;
  }

  /** Repaints the area; null repaints nothing. */
  public void needsRepaint(Rectangle2D r) {
    if (r != null)
      drawArea.repaint(r.getBounds());
  }

  public void doCircularLayout() {
    // recorded as an AUTO_LAYOUT event with every element's bounds before and after, so it can be undone
    Vector elements = new Vector(sbmodel.getGStructure().getElements());
    SBEventProperty p = new SBEventProperty();
    p.oldVector = boundsOf(elements);
    p.oldSize = sbmodel.getGStructure().getModelSize();
    sbmodel.doCircularLayout();
    p.newVector = boundsOf(elements);
    p.newSize = sbmodel.getGStructure().getModelSize();
    sbmodel.getSBEventRecorder().record(new SBEvent(29, elements, new Vector(), null, p));
  }

  private static Vector boundsOf(Vector elements) {
    Vector bounds = new Vector();
    for (int i = 0; i < elements.size(); i++)
      bounds.add(((GElement) elements.get(i)).getBounds().clone());
    return bounds;
  }

  // ---- used by the simulation control panel ----

  /** Marks the title: the model was edited in a control panel and not saved since. */
  public void setChangedInControlPanel() {
    // The star is added only once, so repeated edits do not stack prefixes.
    if (!getTitle().startsWith("*"))
      setTitle("*" + getTitle());
  }

  /** Writes the model to file with libSBML; the window then takes that file as its own. */
  public boolean saveModel(File file) {
    // On a failed write, the path and title stay as they were and false is returned.
    sbmodel.prepareSave();
    if (!new org.sbml.libsbml.SBMLWriter().writeSBML(sbmodel.getSBMLDocument(), file.getPath()))
      return false;
    path = file;
    setTitle(file.getName());
    return true;
  }
}
