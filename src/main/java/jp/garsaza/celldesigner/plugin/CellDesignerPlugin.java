/*
 * Base class for plugins that work with the running editor through MainWindow.getLastInstance().
 * It adds plugin menus to the main menu bar and to the shared species, reaction and compartment
 * popup menus. It reads the current model, or an open model named by id, and its selected canvas
 * elements, turning libSBML objects and their annotations into Plugin* wrappers through
 * PluginSBaseConverter. Editor events that arrive with libSBML arguments are converted and passed
 * on to the matching PluginSBase overloads. Outgoing notify calls set
 * MainWindow.currentPluginInstance to this plugin while the current SBModel handles them, then
 * clear it.
 */
package jp.garsaza.celldesigner.plugin;

import java.util.Vector;

import jp.fric.graphics.draw.GElement;
import jp.garsaza.celldesigner.CompartmentAlias;
import jp.garsaza.celldesigner.CompartmentAliasPopupMenu;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.ReactionLinkPopupMenu;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.SpeciesAliasPopupMenu;
import jp.garsaza.celldesigner.sbmlExtension.CompartmentAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.ReactionAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;
import jp.garsaza.sbml.util.LibSBMLUtil;

import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Species;

/**
 * Abstract class of plugin.
 */
public abstract class CellDesignerPlugin implements CellDesignerPlug {

  /**
   * Set to null at the start of each getSelectedModel call and assigned only after conversion
   * succeeds, so after a failed call it stays null rather than holding the previous model.
   */
  PluginModel modelAim = null;

  /**
   * Only read and written through isStarted() and setStarted(); nothing in this class changes it
   * on its own.
   */
  private boolean isStarted;

  public void addCellDesignerPluginMenu(PluginMenu menu) {
    // Adds the menu to the menu fifth from the end of the menu bar; with 9 top-level menus that is
    // index 4. The target therefore depends on how many menus follow it, so adding or removing
    // menus near the end changes which menu receives plugin items.
    MainWindow.getLastInstance().getJMenuBar().getMenu(MainWindow.getLastInstance().getJMenuBar().getMenuCount() - 5).add(menu.getJMenu());
  }

  public void addSpeciesPopupMenu(PluginMenu menu) {
    // The popup menus are shared singletons, so items are appended to the one menu used for every
    // species alias; calls to this and the separator method set the order of items.
    SpeciesAliasPopupMenu.getInstance().add(menu.getJMenu());
  }

  public void addSpeciesPopupMenuSeparator() {
    SpeciesAliasPopupMenu.getInstance().addSeparator();
  }

  public void addReactionPopupMenu(PluginMenu menu) {
    ReactionLinkPopupMenu.getInstance().add(menu.getJMenu());
  }

  public void addReactionPopupMenuSeparator() {
    ReactionLinkPopupMenu.getInstance().addSeparator();
  }

  public void addCompartmentPopupMenu(PluginMenu menu) {
    CompartmentAliasPopupMenu.getInstance().add(menu.getJMenu());
  }

  public void addCompartmentPopupMenuSeparator() {
    CompartmentAliasPopupMenu.getInstance().addSeparator();
  }

  public PluginModel getSelectedModel() {
    // Any exception, including the NullPointerException raised when no model is open, makes this
    // return null and leaves modelAim null.
    try {
      modelAim = null;

      org.sbml.libsbml.Model model = MainWindow.getLastInstance().getCurrentModel().getSBModel().getModel();

      PluginModel newModel = PluginSBaseConverter.convertToPluginModel(model, MainWindow.getLastInstance().getCurrentModel().getSBModel());

      modelAim = newModel;
      return newModel;
    } catch (Exception e) {
      return null;
    }
  }

  public PluginModel getModel(String id) {
    // Scans the open model frames in order and converts the first whose SBML id equals the
    // argument; a null or unknown id returns null. Each call builds a new PluginModel, so repeated
    // calls do not return the same object.
    Vector listOfModels = MainWindow.getLastInstance().getModels();
    for (int i = 0; i < listOfModels.size(); i++) {
      SBModelFrame sbmodelframe = (SBModelFrame) listOfModels.get(i);
      Model model = sbmodelframe.getSBModel().getModel();
      if (model.getId().equals(id)) {
        return PluginSBaseConverter.convertToPluginModel(model, sbmodelframe.getSBModel());
      }
    }
    return null;
  }

  @Deprecated
  public PluginListOf getAllModels() {
    // Builds one converted model per open frame, in the order MainWindow lists them.
    PluginListOf listOfNewModels = new PluginListOf();
    Vector listOfModels = MainWindow.getLastInstance().getModels();
    for (int i = 0; i < listOfModels.size(); i++) {
      SBModelFrame sbmodelframe = (SBModelFrame) listOfModels.get(i);
      Model model = sbmodelframe.getSBModel().getModel();
      PluginModel newModel = PluginSBaseConverter.convertToPluginModel(model, sbmodelframe.getSBModel());

      listOfNewModels.append(newModel);
    }
    return listOfNewModels;
  }

  /**
   * Uses the current model's selection; with no current model the chained calls throw. A selected
   * species alias is kept only if it appears, by reference, in the referring-alias list of its
   * species' annotation. Each match gets its own newly converted PluginSpecies parent, so two
   * selected aliases of one species get separate parent objects.
   */
  public PluginListOf getSelectedSpeciesNode() {
    PluginListOf listOfSBase = new PluginListOf();

    SBModel sbmodel = MainWindow.getLastInstance().getCurrentModel().getSBModel();
    Vector listOfSelected = sbmodel.getGStructure().getSelecteds();
    for (int j = 0; j < listOfSelected.size(); j++) {
      GElement element = (GElement) listOfSelected.get(j);
      if (element instanceof SpeciesAlias) {
        SpeciesAlias alias = (SpeciesAlias) element;
        SpeciesAnnotation annotation = (SpeciesAnnotation) LibSBMLUtil.getAnnotation(sbmodel, alias.getOriginalSpecies(), null);
        Vector listOfReferingAliases = annotation.getReferingAliases();
        for (int k = 0; k < listOfReferingAliases.size(); k++) {
          SpeciesAlias ref = (SpeciesAlias) listOfReferingAliases.get(k);

          if (ref == alias) {
            PluginSpecies parent = PluginSBaseConverter.convertToPluginSpecies(alias.getOriginalSpecies(), annotation);
            PluginSpeciesAlias palias = new PluginSpeciesAlias(alias, parent);
            listOfSBase.append(palias);
          }
        }
      }
    }

    return listOfSBase;
  }

  /**
   * Same selection filter as the no-argument form, but the SBModel is found by the plugin model's
   * id. Matches are looked up by alias name in pluginModel, so the results are the alias objects
   * pluginModel already holds, not new wrappers.
   */
  public PluginListOf getSelectedSpeciesNode(PluginModel pluginModel) {
    PluginListOf listOfSBase = new PluginListOf();

    SBModel sbmodel = MainWindow.getLastInstance().getModel(pluginModel.getId());
    Vector listOfSelected = sbmodel.getGStructure().getSelecteds();

    for (int j = 0; j < listOfSelected.size(); j++) {
      GElement element = (GElement) listOfSelected.get(j);
      if (element instanceof SpeciesAlias) {
        SpeciesAlias alias = (SpeciesAlias) element;
        SpeciesAnnotation annotation = (SpeciesAnnotation) LibSBMLUtil.getAnnotation(sbmodel, alias.getOriginalSpecies(), null);

        Vector listOfReferingAliases = annotation.getReferingAliases();
        for (int k = 0; k < listOfReferingAliases.size(); k++) {
          SpeciesAlias ref = (SpeciesAlias) listOfReferingAliases.get(k);

          if (ref == alias) {
            PluginSpeciesAlias palias = pluginModel.getPluginSpeciesAlias(ref.getName());
            listOfSBase.append(palias);
          }
        }
      }
    }

    return listOfSBase;
  }

  /**
   * Walks every species of the current model and emits one PluginSpeciesAlias per referring alias.
   * A species with no aliases adds nothing, and a species with three aliases adds three entries.
   */
  public PluginListOf getAllSpeciesNodes() {
    SBModel sbmodel = MainWindow.getLastInstance().getCurrentModel().getSBModel();
    Model model = sbmodel.getModel();

    PluginListOf listOfSpecies = new PluginListOf();
    for (int i = 0; i < model.getNumSpecies(); i++) {
      Species sp = model.getSpecies(i);
      SpeciesAnnotation annotation = (SpeciesAnnotation) LibSBMLUtil.getAnnotation(sbmodel, sp, null);
      Vector listOfReferingAliases = annotation.getReferingAliases();

      for (int k = 0; k < listOfReferingAliases.size(); k++) {
        // The parent is converted again inside the loop, so each alias of the same species is
        // bound to a distinct PluginSpecies instance.
        PluginSpecies parent = PluginSBaseConverter.convertToPluginSpecies(sp, annotation);

        SpeciesAlias ref = (SpeciesAlias) listOfReferingAliases.get(k);
        PluginSpeciesAlias palias = new PluginSpeciesAlias(ref, parent);
        listOfSpecies.append(palias);
      }
    }
    return listOfSpecies;
  }

  /**
   * Each selected ReactionLink is converted through its parent reaction. If several links of one
   * reaction are selected, that reaction is converted and appended once per link.
   */
  public PluginListOf getSelectedReactionNode() {
    PluginListOf listOfSBase = new PluginListOf();

    SBModel sbmodel = MainWindow.getLastInstance().getCurrentModel().getSBModel();
    Vector listOfSelected = sbmodel.getGStructure().getSelecteds();
    for (int j = 0; j < listOfSelected.size(); j++) {
      GElement element = (GElement) listOfSelected.get(j);

      PluginSBase sbase = null;
      if (element instanceof ReactionLink) {
        ReactionLink alias = (ReactionLink) element;
        Reaction reaction = alias.getParentReaction();
        sbase = PluginSBaseConverter.convertToPluginReaction(reaction, (ReactionAnnotation) LibSBMLUtil.getAnnotation(sbmodel, reaction, null));

        listOfSBase.append(sbase);
      }
    }

    return listOfSBase;
  }

  /**
   * Looks up each selected link's reaction by id in pluginModel instead of converting it, so
   * results share identity with pluginModel's reactions.
   */
  public PluginListOf getSelectedReactionNode(PluginModel pluginModel) {

    PluginListOf listOfSBase = new PluginListOf();
    SBModel sbmodel = MainWindow.getLastInstance().getModel(pluginModel.getId());
    Vector listOfSelected = sbmodel.getGStructure().getSelecteds();
    for (int j = 0; j < listOfSelected.size(); j++) {
      GElement element = (GElement) listOfSelected.get(j);

      PluginSBase sbase = null;

      if (element instanceof ReactionLink) {
        ReactionLink alias = (ReactionLink) element;
        Reaction reaction = alias.getParentReaction();
        sbase = pluginModel.getReaction(reaction.getId());

        listOfSBase.append(sbase);
      }
    }

    return listOfSBase;

  }

  /**
   * Converts the compartment behind each selected compartment alias; other selected element types
   * are ignored.
   */
  public PluginListOf getSelectedCompartmentNode() {
    PluginListOf listOfSBase = new PluginListOf();
    SBModel sbmodel = MainWindow.getLastInstance().getCurrentModel().getSBModel();
    Vector listOfSelected = sbmodel.getGStructure().getSelecteds();
    for (int j = 0; j < listOfSelected.size(); j++) {
      GElement element = (GElement) listOfSelected.get(j);

      PluginSBase sbase = null;

      if (element instanceof CompartmentAlias) {
        CompartmentAlias alias = (CompartmentAlias) element;
        Compartment compartment = alias.getOriginalCompartment();
        sbase = PluginSBaseConverter.convertToPluginCompartment(compartment, (CompartmentAnnotation) LibSBMLUtil.getAnnotation(sbmodel, compartment, null));
        listOfSBase.append(sbase);
      }
    }
    return listOfSBase;
  }

  /**
   * Resolves compartments by id from pluginModel, the same way the reaction variant resolves
   * reactions.
   */
  public PluginListOf getSelectedCompartmentNode(PluginModel pluginModel) {
    PluginListOf listOfSBase = new PluginListOf();
    SBModel sbmodel = MainWindow.getLastInstance().getModel(pluginModel.getId());
    Vector listOfSelected = sbmodel.getGStructure().getSelecteds();
    for (int j = 0; j < listOfSelected.size(); j++) {
      GElement element = (GElement) listOfSelected.get(j);

      PluginSBase sbase = null;

      if (element instanceof CompartmentAlias) {
        CompartmentAlias alias = (CompartmentAlias) element;
        Compartment compartment = alias.getOriginalCompartment();
        sbase = pluginModel.getCompartment(compartment.getId());
        listOfSBase.append(sbase);
      }
    }
    return listOfSBase;
  }

  /**
   * Mixes all three kinds in selection order. Species aliases are appended inside the inner loop,
   * while compartments and reactions go through sbase and the null check below.
   */
  public PluginListOf getSelectedAllNode() {
    PluginListOf listOfSBase = new PluginListOf();

    SBModel sbmodel = MainWindow.getLastInstance().getCurrentModel().getSBModel();
    Vector listOfSelected = sbmodel.getGStructure().getSelecteds();
    for (int j = 0; j < listOfSelected.size(); j++) {
      GElement element = (GElement) listOfSelected.get(j);

      PluginSBase sbase = null;

      if (element instanceof SpeciesAlias) {
        SpeciesAlias alias = (SpeciesAlias) element;
        SpeciesAnnotation annotation = (SpeciesAnnotation) LibSBMLUtil.getAnnotation(sbmodel, alias.getOriginalSpecies(), null);

        Vector listOfReferingAliases = annotation.getReferingAliases();
        for (int k = 0; k < listOfReferingAliases.size(); k++) {
          SpeciesAlias ref = (SpeciesAlias) listOfReferingAliases.get(k);

          if (ref == alias) {
            PluginSpecies parent = PluginSBaseConverter.convertToPluginSpecies(alias.getOriginalSpecies(), annotation);
            PluginSpeciesAlias palias = new PluginSpeciesAlias(ref, parent);
            listOfSBase.append(palias);
          }
        }
      } else if (element instanceof CompartmentAlias) {
        CompartmentAlias alias = (CompartmentAlias) element;
        Compartment compartment = alias.getOriginalCompartment();
        sbase = PluginSBaseConverter.convertToPluginCompartment(compartment, (CompartmentAnnotation) LibSBMLUtil.getAnnotation(sbmodel, compartment, null));
      } else if (element instanceof ReactionLink) {
        ReactionLink alias = (ReactionLink) element;
        Reaction reaction = alias.getParentReaction();
        sbase = PluginSBaseConverter.convertToPluginReaction(reaction, (ReactionAnnotation) LibSBMLUtil.getAnnotation(sbmodel, reaction, null));
      }

      // The species branch leaves sbase null, so species aliases are not appended a second time
      // here, and element types outside the three branches are skipped.
      if (sbase != null)
        listOfSBase.append(sbase);
    }
    return listOfSBase;
  }

  /**
   * Like the no-argument form, but it takes aliases, compartments and reactions from pluginModel
   * by name or id instead of converting them.
   */
  public PluginListOf getSelectedAllNode(PluginModel pluginModel) {
    PluginListOf listOfSBase = new PluginListOf();

    SBModel sbmodel = MainWindow.getLastInstance().getModel(pluginModel.getId());
    Vector listOfSelected = sbmodel.getGStructure().getSelecteds();

    for (int j = 0; j < listOfSelected.size(); j++) {
      GElement element = (GElement) listOfSelected.get(j);
      PluginSBase sbase = null;

      if (element instanceof SpeciesAlias) {
        SpeciesAlias alias = (SpeciesAlias) element;
        SpeciesAnnotation annotation = (SpeciesAnnotation) LibSBMLUtil.getAnnotation(sbmodel, alias.getOriginalSpecies(), null);
        Vector listOfReferingAliases = annotation.getReferingAliases();
        for (int k = 0; k < listOfReferingAliases.size(); k++) {
          SpeciesAlias ref = (SpeciesAlias) listOfReferingAliases.get(k);
          if (ref == alias) {
            PluginSpeciesAlias palias = pluginModel.getPluginSpeciesAlias(ref.getName());
            listOfSBase.append(palias);
          }
        }
      } else if (element instanceof CompartmentAlias) {
        CompartmentAlias alias = (CompartmentAlias) element;
        Compartment compartment = alias.getOriginalCompartment();
        sbase = pluginModel.getCompartment(compartment.getId());
      } else if (element instanceof ReactionLink) {
        ReactionLink alias = (ReactionLink) element;
        Reaction reaction = alias.getParentReaction();
        sbase = pluginModel.getReaction(reaction.getId());
      }

      if (sbase != null)
        listOfSBase.append(sbase);
    }
    return listOfSBase;
  }

  /**
   * Only this generator returns null when no model is current; the three below call
   * getCurrentModel() without that check.
   */
  protected String createNewSpeciesId() {
    if (MainWindow.getLastInstance().getCurrentModel() == null)
      return null;

    SBModel model = MainWindow.getLastInstance().getCurrentModel().getSBModel();
    return model.createNewSpeciesId();
  }

  /**
   * Id generation is left to the current SBModel; this class only finds it.
   */
  protected String createNewCompartmentId() {
    SBModel model = MainWindow.getLastInstance().getCurrentModel().getSBModel();
    return model.createNewCompartmentId();
  }

  protected String createNewReactionId() {
    SBModel model = MainWindow.getLastInstance().getCurrentModel().getSBModel();
    return model.createNewReactionId();
  }

  protected String createNewAliasId() {
    SBModel model = MainWindow.getLastInstance().getCurrentModel().getSBModel();
    return model.createNewAliasId();
  }

  /**
   * Converts the libSBML object and dispatches to the PluginSBase overload, which receives only
   * the converted wrapper.
   */
  @Override
  public void SBaseAdded(org.sbml.libsbml.SBase sbase) {
    PluginSBase pSbase = PluginSBaseConverter.convertToPluginSBase(sbase);
    this.SBaseAdded(pSbase);
  }

  @Override
  public void SBaseAdded(jp.garsaza.celldesigner.SpeciesAlias sbase, org.sbml.libsbml.Species parent) {

    // The parent species is converted first so that the alias wrapper can be tied to it. The cast
    // requires convertToPluginSBase to return a PluginSpecies for a Species.
    PluginSpecies psp = (PluginSpecies) PluginSBaseConverter.convertToPluginSBase(parent);
    PluginSBase pSbase = PluginSBaseConverter.convertToPluginSpeciesAlias(sbase, psp);
    this.SBaseAdded(pSbase);
  }

  @Override
  public void SBaseChanged(org.sbml.libsbml.SBase sbase) {
    PluginSBase pSbase = PluginSBaseConverter.convertToPluginSBase(sbase);
    this.SBaseChanged(pSbase);
  }

  @Override
  public void SBaseChanged(jp.garsaza.celldesigner.SpeciesAlias sbase, org.sbml.libsbml.Species parent) {
    PluginSpecies psp = (PluginSpecies) PluginSBaseConverter.convertToPluginSBase(parent);
    PluginSBase pSbase = PluginSBaseConverter.convertToPluginSpeciesAlias(sbase, psp);
    this.SBaseChanged(pSbase);
  }

  @Override
  public void SBaseDeleted(org.sbml.libsbml.SBase sbase) {
    PluginSBase pSbase = PluginSBaseConverter.convertToPluginSBase(sbase);
    this.SBaseDeleted(pSbase);
  }

  @Override
  public void SBaseDeleted(jp.garsaza.celldesigner.SpeciesAlias sbase, org.sbml.libsbml.Species parent) {
    PluginSpecies psp = (PluginSpecies) PluginSBaseConverter.convertToPluginSBase(parent);
    PluginSBase pSbase = PluginSBaseConverter.convertToPluginSpeciesAlias(sbase, psp);
    this.SBaseDeleted(pSbase);
  }

  /**
   * Model lifecycle events use the same conversion, so the plugin-side handler receives the model
   * as a PluginSBase.
   */
  @Override
  public void modelOpened(org.sbml.libsbml.SBase sbase) {
    PluginSBase pSbase = PluginSBaseConverter.convertToPluginSBase(sbase);
    this.modelOpened(pSbase);
  }

  @Override
  public void modelSelectChanged(org.sbml.libsbml.SBase sbase) {
    PluginSBase pSbase = PluginSBaseConverter.convertToPluginSBase(sbase);
    this.modelSelectChanged(pSbase);
  }

  @Override
  public void modelClosed(org.sbml.libsbml.SBase sbase) {
    PluginSBase pSbase = PluginSBaseConverter.convertToPluginSBase(sbase);
    this.modelClosed(pSbase);
  }

  @Override
  public boolean notifySBaseAdded(PluginSBase sbase) {
    // Sets the static MainWindow.currentPluginInstance to this plugin only while the current
    // SBModel handles the addition. Because any Exception is caught, the reset below still runs
    // when the model throws or no model is open.
    MainWindow.currentPluginInstance = this;
    boolean isSuccessed = false;
    try {
      // Stays false when no model is current or the model throws, so false does not tell those
      // cases apart from a refused change.
      isSuccessed = MainWindow.getLastInstance().getCurrentModel().getSBModel().notifySBaseAdded(sbase);
    } catch (Exception e) {
    }
    MainWindow.currentPluginInstance = null;
    return isSuccessed;
  }

  @Override
  public boolean notifySBaseChanged(PluginSBase sbase) {
    // Same bracketing of currentPluginInstance as notifySBaseAdded, around the change
    // notification.
    MainWindow.currentPluginInstance = this;
    boolean isSuccessed = false;
    try {
      isSuccessed = MainWindow.getLastInstance().getCurrentModel().getSBModel().notifySBaseChanged(sbase);
    } catch (Exception e) {
    }
    MainWindow.currentPluginInstance = null;
    return isSuccessed;
  }

  @Override
  public boolean notifySBaseDeleted(PluginSBase sbase) {
    // Same bracketing of currentPluginInstance as notifySBaseAdded, around the deletion
    // notification.
    MainWindow.currentPluginInstance = this;
    boolean isSuccessed = false;
    try {
      isSuccessed = MainWindow.getLastInstance().getCurrentModel().getSBModel().notifySBaseDeleted(sbase);
    } catch (Exception e) {
    }
    MainWindow.currentPluginInstance = null;
    return isSuccessed;
  }

  @Override
  public boolean SBaseSelected() {
    // no effect
    return true;
  }

  @Override
  public boolean isStarted() {
    return isStarted;
  }

  public void setStarted(boolean isStarted) {
    this.isStarted = isStarted;
  }

  /**
   * Exports the drawing area of the current model to an image file.
   * 
   * @param strOutputFileDirName
   *          : output directory
   * @param strOutputFileName
   *          : output file name
   * @param strOutputFileExtention
   *          : output file extension
   * @return : true on success, false on failure
   */
  public boolean exportDrawAreaToImageFile(String strOutputFileDirName,
                                           String strOutputFileName,
                                           String strOutputFileExtention) {
    // Any exception, including the NullPointerException when no model is open, gives false; true
    // only means the export call returned normally.
    try {
      MainWindow.getLastInstance().getCurrentModel().getSBModel()
                .exportDrawAreaToImageFile(strOutputFileDirName, 
                                           strOutputFileName,
                                           strOutputFileExtention);
    } catch (java.lang.Exception myErr) {
      return false;
    }
    return true;
  }

  public boolean doCircularLayout() {
    // Passes the one type name doAutoLayout accepts.
    return doAutoLayout("Circular");
  }

  /**
   * Returns false for a null type, when no model frame is current, for any type other than the
   * exact, case-sensitive string "Circular", or when the layout throws.
   */
  private boolean doAutoLayout(String type) {
    SBModelFrame sbmdl = null;
    try {
      if (type == null) return false;

      sbmdl = MainWindow.getLastInstance().getCurrentModel();
      if (sbmdl == null) return false;

      // only the circular layout is supported
      if (!type.equals("Circular")) return false;
      sbmdl.doCircularLayout();

    } catch (java.lang.Exception myErr) {
      return false;
    }
    return true;
  }

  public boolean cloneCurrModel() {
    // Unlike the other accessors in this class, this checks for a missing main window and a
    // missing current frame before use, returning false instead of throwing.
    MainWindow mwin = MainWindow.getLastInstance();
    if (mwin == null) return false;
    SBModelFrame sbmdl = mwin.getCurrentModel();
    if (sbmdl == null) return false;
    try {
      // Any exception from cloning gives false; the true flag is passed through unchanged to
      // cloneCurrentSBModeFile.
      mwin.cloneCurrentSBModeFile(sbmdl, true);
    } catch (java.lang.Exception myErr) {
      return false;
    }
    return true;
  }
}
