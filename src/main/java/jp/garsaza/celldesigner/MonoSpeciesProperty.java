package jp.garsaza.celldesigner;

/** The class of a species alias: PROTEIN, GENE, RNA, ANTISENSE_RNA, SIMPLE_MOLECULE, ... */
public class MonoSpeciesProperty {

  /**
   * The type is stored as given, with no check against the known classes.
   */
  private String type;

  public MonoSpeciesProperty(String type) {
    this.type = type;
  }

  public String getType() {
    return type;
  }
}
