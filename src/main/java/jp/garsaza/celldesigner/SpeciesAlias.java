package jp.garsaza.celldesigner;

import jp.fric.graphics.draw.GElement;

/**
 * Placeholder until the plugin host's drawing lands: one drawn alias of a species.
 */
public class SpeciesAlias extends GElement {
}
