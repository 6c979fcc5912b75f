package jp.fric.graphics.draw;

/**
 * Placeholder until the plugin host's drawing lands: an element of the drawing.
 */
public class GElement {
}
