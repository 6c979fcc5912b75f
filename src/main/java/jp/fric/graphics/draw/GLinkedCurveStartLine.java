/*
 * Adds nothing to GLinkedCurveAndLine; only its type sets it apart.
 */
package jp.fric.graphics.draw;

public class GLinkedCurveStartLine extends GLinkedCurveAndLine {
}
