package jp.garsaza.celldesigner;

import jp.fric.graphics.draw.GLinkedCreaseLine;

/** The line of a modification. */
public class LinkedCreaseLineModification extends GLinkedCreaseLine {
}
