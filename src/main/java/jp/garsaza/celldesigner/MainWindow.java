package jp.garsaza.celldesigner;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;
import java.util.Vector;
import java.util.function.Consumer;

import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import edu.caltech.sbw.SBWCall;

import jp.garsaza.celldesigner.layer.LayerManager;
import jp.garsaza.celldesigner.plugin.CellDesignerPlugin;
import jp.garsaza.celldesigner.plugin.PluginModel;

import org.sbml.libsbml.SBMLDocument;
import org.sbml.libsbml.SBMLReader;
import org.sbml.libsbml.SBMLWriter;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Species;

/**
 * The main window: a desktop of model windows (SBModelFrame), one per open model, and the menus.
 * It creates the plugins listed through java.util.ServiceLoader once its menus exist, and tells
 * them of models opened, selected and closed and of changes to a model.
 */
public class MainWindow extends javax.swing.JFrame implements MainWindowAccess {

  /** The plugin whose change is being applied, which is not told of it; null at any other time. */
  public static CellDesignerPlugin currentPluginInstance = null;

  /**
   * dispose clears this only when the window being disposed is still the last instance.
   */
  private static MainWindow lastInstance = null;

  private JDesktopPane desktop = new JDesktopPane();

  /** The open model windows (SBModelFrame), in the order they were opened. */
  private Vector models = new Vector();

  private Vector plugins = new Vector();

  private SBModelFrame currentModel = null;

  /**
   * @param argv the model files to open; arguments starting with '-' are options and skipped
   */
  public MainWindow(String[] argv, boolean sbwConnected) {
    super(AppInfo.APPLICATION_NAME);
    splash = new AppSplash(this);
    splash.info("Creating the main window...");
    // Closing the window ends the program, so the JVM's shutdown hooks run.
    setDefaultCloseOperation(EXIT_ON_CLOSE);
    getContentPane().add(desktop);
    // The menu bar must exist before the two setup calls below, which find their menus by name and
    // would otherwise get null.
    setJMenuBar(createMenuBar());
    setupEditMenu();
    setupSimulationMenu();
    setSize(1000, 700);
    // a model window can be selected only once it shows
    addWindowListener(new WindowAdapter() {
      @Override
      public void windowOpened(WindowEvent e) {
        // A model opened from the arguments during construction is selected again now that it
        // shows; setCurrentModel then reselects it without telling the plugins a second time.
        if (currentModel != null)
          setCurrentModel(currentModel);
        splash.toFront();
        // The timer is one-shot: the splash closes 2 seconds after the window opens.
        Timer close = new Timer(2000, ev -> splash.dispose());
        close.setRepeats(false);
        close.start();
      }
    });
    // This is set before the plugins load, so a plugin's addPluginMenu can reach this window
    // through getLastInstance.
    lastInstance = this;

    splash.info("Loading plugins...");
    Iterator it = ServiceLoader.load(CellDesignerPlugin.class).iterator();
    while (true) {
      // A bad provider surfaces as ServiceConfigurationError from either hasNext or next, so both
      // sit inside the try and loading goes on.
      try {
        if (!it.hasNext())
          break;
        CellDesignerPlugin plugin = (CellDesignerPlugin) it.next();
        // The plugin is added before its menu, so a plugin whose menu fails is still told of
        // models.
        plugins.add(plugin);
        plugin.addPluginMenu();
      } catch (ServiceConfigurationError | RuntimeException e) {
        e.printStackTrace();
      }
    }

    // The plugins exist before these models open, so they receive modelOpened for the files named
    // on the command line.
    for (int i = 0; argv != null && i < argv.length; i++) {
      if (argv[i].startsWith("-"))
        continue;
      splash.info("Opening " + argv[i] + "...");
      try {
        openModel(new File(argv[i]));
      } catch (IOException e) {
        // A file that fails is reported, and the remaining files still open.
        System.err.println(e.getMessage());
      }
    }
    splash.endInitial();
  }

  /**
   * File, Edit, Plugin, Simulation, SBW, Window, Help: the Plugin menu is fifth from the end,
   * where CellDesignerPlugin.addCellDesignerPluginMenu adds plugins' menus.
   */
  private JMenuBar createMenuBar() {
    JMenuBar bar = new JMenuBar();
    JMenu file = new JMenu("File");
    JMenuItem open = new JMenuItem("Open...");
    open.addActionListener(e -> {
      JFileChooser chooser = new JFileChooser();
      // Cancelling leaves everything as it is.
      if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
        return;
      try {
        openModel(chooser.getSelectedFile());
      } catch (IOException ex) {
        JOptionPane.showMessageDialog(this, ex.getMessage(), "Open", JOptionPane.ERROR_MESSAGE);
      }
    });
    file.add(open);
    JMenuItem exit = new JMenuItem("Exit");
    exit.addActionListener(e -> System.exit(0));
    file.add(exit);
    bar.add(file);
    String[] names = { "Edit", "Plugin", "Simulation", "SBW", "Window", "Help" };
    for (int i = 0; i < names.length; i++)
      bar.add(new JMenu(names[i]));
    return bar;
  }

  /** The last main window created, or null when it has been disposed or none was created. */
  public static MainWindow getLastInstance() {
    return lastInstance;
  }

  @Override
  public void dispose() {
    super.dispose();
    if (lastInstance == this)
      lastInstance = null;
  }

  /**
   * Reads an SBML file with libSBML and opens it in a new model window, which becomes the current one.
   */
  public SBModelFrame openModel(File file) throws IOException {
    // libSBML reports read problems as errors in the document rather than by throwing; only a
    // document with no model is refused.
    SBMLDocument doc = new SBMLReader().readSBML(file.getPath());
    if (doc.getModel() == null)
      throw new IOException(file + ": " + (doc.getNumErrors() > 0 ? doc.getError(0).getMessage() : "no model"));
    return addModelFrame(new SBModel(doc), file, file.getName(), true);
  }

  private SBModelFrame addModelFrame(SBModel sbmodel, File path, String title, boolean select) {
    SBModelFrame frame = new SBModelFrame(sbmodel, path, title);
    frame.addInternalFrameListener(new InternalFrameAdapter() {
      @Override
      public void internalFrameActivated(InternalFrameEvent e) {
        setCurrentModel(frame);
      }

      @Override
      public void internalFrameClosed(InternalFrameEvent e) {
        // A frame already removed is ignored, so plugins hear of each close once.
        if (!models.remove(frame))
          return;
        notifyPlugins(p -> p.modelClosed(sbmodel.getModel()));
        if (currentModel == frame) {
          // This is the most recently opened remaining window, not the one last active.
          currentModel = null;
          if (!models.isEmpty())
            setCurrentModel((SBModelFrame) models.lastElement());
        }
      }
    });
    models.add(frame);
    // Windows cascade by 24 pixels and wrap every 10 windows: the 11th goes back to (0,0).
    frame.setLocation(24 * (models.size() - 1) % 240, 24 * (models.size() - 1) % 240);
    desktop.add(frame);
    // Plugins are told of the model before it shows and is selected, so modelOpened comes before
    // modelSelectChanged.
    notifyPlugins(p -> p.modelOpened(sbmodel.getModel()));
    frame.setVisible(true);
    if (select)
      setCurrentModel(frame);
    return frame;
  }

  private void setCurrentModel(SBModelFrame frame) {
    try {
      // A vetoed selection is ignored; the frame still becomes current and the plugins are told.
      frame.setSelected(true);
    } catch (PropertyVetoException e) {
    }
    // Reselecting the current frame brings it forward but does not notify the plugins again.
    if (frame == currentModel)
      return;
    currentModel = frame;
    notifyPlugins(p -> p.modelSelectChanged(frame.getSBModel().getModel()));
  }

  /** The current model window, or null when no model is open. */
  public SBModelFrame getCurrentModel() {
    return currentModel;
  }

  /** The open model windows (SBModelFrame), in the order they were opened. */
  public Vector getModels() {
    return models;
  }

  /** The first open model whose SBML model has this id, or null. */
  public SBModel getModel(String modelId) {
    for (int i = 0; i < models.size(); i++) {
      SBModel m = ((SBModelFrame) models.get(i)).getSBModel();
      if (m.getModel().getId().equals(modelId))
        return m;
    }
    return null;
  }

  /**
   * The open window of the plugin model: the one it was converted from, else the first whose
   * model has its id; null when there is none.
   */
  public static SBModelFrame getTargetSBModelFrame(PluginModel m) {
    // Only the last main window is searched; with none, the result is null.
    MainWindow w = getLastInstance();
    for (int i = 0; w != null && i < w.models.size(); i++) {
      SBModelFrame f = (SBModelFrame) w.models.get(i);
      // The identity match comes first, so two open models sharing an id still find their own
      // window.
      if (f.getSBModel() == m.getSBModel())
        return f;
    }
    SBModel sbmodel = w == null ? null : w.getModel(m.getId());
    return sbmodel == null ? null : sbmodel.frame;
  }

  /**
   * Opens a copy of the frame's model, not yet saved, in a new window.
   * 
   * @param select
   *          whether the copy becomes the current model
   */
  public void cloneCurrentSBModeFile(SBModelFrame frame, boolean select) {
    SBMLDocument copy = frame.getSBModel().getSBMLDocument().cloneObject();
    // There is no path, so the copy has no file until it is saved.
    addModelFrame(new SBModel(copy), null, "Copy of " + frame.getFilename(), select);
  }

  /** Calls every plugin but the one whose change is being applied; a plugin's failure is printed. */
  private void notifyPlugins(Consumer<CellDesignerPlugin> call) {
    for (int i = 0; i < plugins.size(); i++) {
      CellDesignerPlugin p = (CellDesignerPlugin) plugins.get(i);
      // Compared by identity: the plugin applying a change is never told of its own edit.
      if (p == currentPluginInstance)
        continue;
      try {
        call.accept(p);
      } catch (RuntimeException e) {
        // One plugin's RuntimeException does not stop the rest from being called; Errors still
        // propagate.
        e.printStackTrace();
      }
    }
  }

  public void SBaseAdded(SBase sbase) {
    notifyPlugins(p -> p.SBaseAdded(sbase));
  }

  public void SBaseAdded(SpeciesAlias alias, Species species) {
    notifyPlugins(p -> p.SBaseAdded(alias, species));
  }

  public void SBaseChanged(SBase sbase) {
    notifyPlugins(p -> p.SBaseChanged(sbase));
  }

  public void SBaseDeleted(SBase sbase) {
    notifyPlugins(p -> p.SBaseDeleted(sbase));
  }

  public void SBaseDeleted(SpeciesAlias alias, Species species) {
    notifyPlugins(p -> p.SBaseDeleted(alias, species));
  }

  /** The window shows no layer tree: a layer added or removed by an undo or redo needs no view here. */
  public void addLayerTree(LayerManager layer, int treeIndex) {
  }

  public void removeLayerTree(LayerManager layer) {
  }

  /** Shown while the main window is built; closed a little after the window opens, or by a click. */
  private AppSplash splash;

  /** The name shown on the splash and in the title. */
  public static String appName() {
    return AppInfo.APPLICATION_NAME;
  }

  /** The menu bar's menu with this name. */
  private JMenu menu(String name) {
    JMenuBar bar = getJMenuBar();
    // Names match exactly and case-sensitively; a name that is not found gives null.
    for (int i = 0; i < bar.getMenuCount(); i++)
      if (bar.getMenu(i).getText().equals(name))
        return bar.getMenu(i);
    return null;
  }

  /** Puts the dividers of the main window's split panes at their preferred places. */
  public void setDefaultSplitPanesProperties() {
    // Only direct children of the content pane are reset; nested split panes are left as they are.
    for (Component c : getContentPane().getComponents())
      if (c instanceof JSplitPane)
        ((JSplitPane) c).resetToPreferredSizes();
  }

  /**
   * Lists in the SBW menu the Analysis services of the modules registered with the SBW broker;
   * an item sends the current model's SBML to the service's doAnalysis.
   */
  public void setupSBWMenu() {
    JMenu sbw = menu("SBW");
    // The menu is rebuilt on each call, so calling again after the broker's services change leaves
    // no stale items.
    sbw.removeAll();
    for (String[] s : SBWCall.findServices("Analysis")) {
      // s[0] and s[1] name the module and service to call, s[2] and s[3] make the label, and s[4]
      // is the tooltip.
      JMenuItem item = new JMenuItem(s[2] + ": " + s[3]);
      item.setToolTipText(s[4]);
      item.addActionListener(e -> sendToSBW(s[0], s[1]));
      sbw.add(item);
    }
    // The menu is disabled when no service is found.
    sbw.setEnabled(sbw.getItemCount() > 0);
  }

  private void sendToSBW(String module, String service) {
    if (currentModel == null)
      return;
    // The SBML is written here on the event thread, so later edits do not change what is sent.
    String sbml = new SBMLWriter().writeSBMLToString(currentModel.getSBModel().getSBMLDocument());
    // The call runs off the event thread to keep the window responsive; the message goes back
    // through invokeLater because Swing must be used on the event thread.
    new Thread(() -> {
      String reply;
      try {
        reply = SBWCall.call(module, service, "doAnalysis", sbml);
      } catch (IOException | InterruptedException e) {
        // A failed call takes the same path as an error reply.
        reply = "ERROR\n" + e;
      }
      if (reply.startsWith("ERROR\n")) {
        // 6 is the length of "ERROR\n", so the message starts right after the marker.
        String msg = reply.substring(6);
        SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(this, msg, "SBW", JOptionPane.ERROR_MESSAGE));
      }
    }, "SBW call").start();
  }

  /** Edit > Undo and Redo: undo and redo the current model's recorded changes. */
  private void setupEditMenu() {
    JMenu edit = menu("Edit");
    JMenuItem undo = new JMenuItem("Undo");
    undo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK));
    undo.addActionListener(e -> {
      // With no model open, Ctrl+Z does nothing.
      if (currentModel != null)
        currentModel.getSBModel().getSBEventRecorder().undo();
    });
    edit.add(undo);
    JMenuItem redo = new JMenuItem("Redo");
    redo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK));
    redo.addActionListener(e -> {
      if (currentModel != null)
        currentModel.getSBModel().getSBEventRecorder().redo();
    });
    edit.add(redo);
  }

  // ---- the simulation control panels (Simulation menu) ----

  /** The open control panels (ControlPanelMainWindow). */
  private Vector listOfCP = new Vector();

  /**
   * One filer is shared by every control panel through getFiler.
   */
  private SBMLFiler filer = new SBMLFiler();

  /** Puts "Control Panel..." in the Simulation menu. */
  private void setupSimulationMenu() {
    JMenuItem item = new JMenuItem("Control Panel...");
    item.addActionListener(e -> openControlPanel());
    menu("Simulation").add(item);
  }

  /** Opens a control panel on the current model window, if a model is open. */
  private void openControlPanel() {
    if (currentModel == null)
      return;
    jp.co.melrodex.celldesigner.simulation.controlpanel.ControlPanelMainWindow cp = new jp.co.melrodex.celldesigner.simulation.controlpanel.ControlPanelMainWindow(this);
    // Each choice opens a new panel, even on the same model; the panel stays listed until
    // removeListOfCP.
    listOfCP.add(cp);
    cp.setVisible(true);
  }

  /** Forgets a control panel that was closed. */
  public void removeListOfCP(jp.co.melrodex.celldesigner.simulation.controlpanel.ControlPanelMainWindow cp) {
    listOfCP.remove(cp);
  }

  public javax.swing.JFrame getMyFrame() {
    return this;
  }

  public SBMLFiler getFiler() {
    return filer;
  }
}
