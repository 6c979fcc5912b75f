package jp.garsaza.celldesigner;

import jp.fric.graphics.draw.GLinkedCreaseLine;

/** A line of a complex3 reaction. */
public class LinkedCreaseLineForComplex3 extends GLinkedCreaseLine {
}
