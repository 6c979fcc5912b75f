package jp.fric.graphics.draw;

/** An element that holds other elements inside its frame. */
public interface GContainerTarget {
}
