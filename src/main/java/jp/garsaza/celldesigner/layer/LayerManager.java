package jp.garsaza.celldesigner.layer;

import java.awt.geom.Rectangle2D;
import java.util.Vector;

import jp.fric.graphics.draw.GLink;

/** A layer of free drawings over the model, known by its id (layers are kept in id order). */
public class LayerManager {

  private int id;

  public LayerManager(int id) {
    this.id = id;
  }

  public int getId() {
    return id;
  }

  /** Layer symbols do not follow reaction links here; nothing to repaint. */
  public static Rectangle2D updateLayerSymbolLinkPostion(Vector layers, GLink link) {
    return null;
  }
}
