package jp.fric.graphics.draw;

/** A shape that owns edit points and that links can target. */
public interface GEditable {
}
