/*
 * A curve-and-line variant that adds nothing to its parent's behaviour.
 */
package jp.fric.graphics.draw;

public class GLinkedCurveEndLine extends GLinkedCurveAndLine {
}
