package jp.garsaza.celldesigner.layer.symbol.species;

/** A tag: a text box pointing in a direction. */
public class LayerTagSymbol extends LayerSpeciesSymbol {

  /**
   * Kept as given. It has no setter, so it never changes after construction.
   */
  private String tagDirect;

  public LayerTagSymbol(String tagDirect) {
    this.tagDirect = tagDirect;
  }

  public String getTagDirect() {
    return tagDirect;
  }
}
