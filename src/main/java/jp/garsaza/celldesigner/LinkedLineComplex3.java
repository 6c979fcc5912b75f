/*
 * Finds the reaction link drawn by this three-line shape by comparing each link's shape with it,
 * by identity.
 */
package jp.garsaza.celldesigner;

import java.util.Vector;

import jp.fric.graphics.draw.GLinkedLine;
import jp.fric.graphics.draw.GLinkedLineComplex3;
import jp.fric.graphics.draw.GStructure;

public class LinkedLineComplex3 extends GLinkedLineComplex3 {

  public LinkedLineComplex3(GLinkedLine... lines) {
    super(lines);
  }

  /** The reaction link drawn by this shape, or null. */
  public ReactionLink getReactionLink(GStructure structure) {
    // getLinks builds a fresh list on each call, so every lookup scans all elements once.
    Vector links = structure.getLinks();
    for (int i = 0; i < links.size(); i++)
      if (links.get(i) instanceof ReactionLink && ((ReactionLink) links.get(i)).getGLinkedShape() == this)
        return (ReactionLink) links.get(i);
    return null;
  }
}
