package jp.fric.graphics.draw;

/** The framed shape that draws an alias. */
public interface GFramedShape {
}
