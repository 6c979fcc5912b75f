package jp.garsaza.sbml.util;

import jp.garsaza.celldesigner.SBModel;

import org.sbml.libsbml.SBase;

/**
 * Helpers around libSBML objects.
 */
public class LibSBMLUtil {

  /**
   * The editor's annotation object of a species (SpeciesAnnotation), reaction (ReactionAnnotation)
   * or compartment (CompartmentAnnotation) of the given model, or null. The spec is not needed here.
   */
  public static Object getAnnotation(SBModel sbmodel, SBase sbase, Object spec) {
    return sbmodel.getAnnotation(sbase.getId());
  }
}
