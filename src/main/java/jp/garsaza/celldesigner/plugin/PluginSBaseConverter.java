package jp.garsaza.celldesigner.plugin;

import java.util.Vector;

import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.sbmlExtension.CompartmentAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.ReactionAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;

import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Species;

/**
 * Turns libSBML and editor objects into plugin objects (copies).
 */
public class PluginSBaseConverter {

  /** A model, species, reaction or compartment as a plugin object; null for anything else. */
  public static PluginSBase convertToPluginSBase(SBase sbase) {
    // Converted this way, a model gets no editor model, so its alias list stays empty.
    if (sbase instanceof Model)
      return convertToPluginModel((Model) sbase, null);
    if (sbase instanceof Species)
      return convertToPluginSpecies((Species) sbase, null);
    if (sbase instanceof Reaction)
      return convertToPluginReaction((Reaction) sbase, null);
    if (sbase instanceof Compartment)
      return convertToPluginCompartment((Compartment) sbase, null);
    return null;
  }

  /** The model with, when sbmodel is given, the aliases of its species. */
  public static PluginModel convertToPluginModel(Model model, SBModel sbmodel) {
    PluginModel pm = new PluginModel(sbmodel);
    pm.setId(model.getId());
    pm.setName(model.getName());
    // Compartments, species and reactions keep libSBML's order, so index i here is index i in the
    // model.
    for (long i = 0; i < model.getNumCompartments(); i++)
      pm.getListOfCompartments().append(convertToPluginCompartment(model.getCompartment(i), null));
    for (long i = 0; i < model.getNumSpecies(); i++) {
      PluginSpecies ps = convertToPluginSpecies(model.getSpecies(i), null);
      pm.getListOfSpecies().append(ps);
      // Aliases are found by species id in the editor model. Without an editor model or an
      // annotation, the species gets none.
      Object a = sbmodel == null ? null : sbmodel.getAnnotation(ps.getId());
      // An annotation stored under a species id must be a SpeciesAnnotation, or the cast fails.
      Vector aliases = a == null ? new Vector() : ((SpeciesAnnotation) a).getReferingAliases();
      // Aliases are appended during their species' turn, so the alias list follows species order.
      for (int k = 0; k < aliases.size(); k++)
        pm.getListOfSpeciesAliases().append(convertToPluginSpeciesAlias((SpeciesAlias) aliases.get(k), ps));
    }
    for (long i = 0; i < model.getNumReactions(); i++)
      pm.getListOfReactions().append(convertToPluginReaction(model.getReaction(i), null));
    return pm;
  }

  /** The annotation may be null: a plugin species holds nothing of it. */
  public static PluginSpecies convertToPluginSpecies(Species species, SpeciesAnnotation annotation) {
    PluginSpecies ps = new PluginSpecies();
    ps.setId(species.getId());
    ps.setName(species.getName());
    ps.setCompartment(species.getCompartment());
    return ps;
  }

  /** The annotation may be null: a plugin reaction holds nothing of it. */
  public static PluginReaction convertToPluginReaction(Reaction reaction, ReactionAnnotation annotation) {
    PluginReaction pr = new PluginReaction();
    pr.setId(reaction.getId());
    pr.setName(reaction.getName());
    // Only the species id of each reference is copied; stoichiometry is not.
    for (long i = 0; i < reaction.getNumReactants(); i++)
      pr.getReactants().add(reaction.getReactant(i).getSpecies());
    for (long i = 0; i < reaction.getNumProducts(); i++)
      pr.getProducts().add(reaction.getProduct(i).getSpecies());
    return pr;
  }

  /** The annotation may be null: a plugin compartment holds nothing of it. */
  public static PluginCompartment convertToPluginCompartment(Compartment compartment, CompartmentAnnotation annotation) {
    PluginCompartment pc = new PluginCompartment();
    pc.setId(compartment.getId());
    pc.setName(compartment.getName());
    return pc;
  }

  /**
   * The alias's bounds are copied, so later moves in the editor do not show in the plugin object.
   */
  public static PluginSpeciesAlias convertToPluginSpeciesAlias(SpeciesAlias alias, PluginSpecies parent) {
    return new PluginSpeciesAlias(alias, parent);
  }
}
