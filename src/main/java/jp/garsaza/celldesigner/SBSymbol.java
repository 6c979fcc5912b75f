package jp.garsaza.celldesigner;

/** A symbol drawn for an element of the model or of a layer. */
public interface SBSymbol {
}
