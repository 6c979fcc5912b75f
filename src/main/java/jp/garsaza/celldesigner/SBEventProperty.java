package jp.garsaza.celldesigner;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import jp.garsaza.celldesigner.sbmlExtension.AntiSenseRNA;
import jp.garsaza.celldesigner.sbmlExtension.Gene;
import jp.garsaza.celldesigner.sbmlExtension.Protein;
import jp.garsaza.celldesigner.sbmlExtension.RNA;

/** The values of an event before (old) and after (new) it; each event code uses a few. */
public class SBEventProperty {

  /**
   * Fields an event code does not use keep their Java defaults (null, false, 0), so a reader must
   * know from the code which fields hold values.
   */
  public boolean bIsCompartmentHasInitSize;

  public Vector newVector, oldVector, newPoints, oldPoints;

  public Dimension newSize, oldSize;

  public Point2D.Double newPoint, oldPoint;

  public Rectangle2D.Double newBounds, oldBounds;

  /**
   * Typed Object because what is held varies with the event code. The replaying code casts it.
   */
  public Object newLinkTarget, oldLinkTarget, newObject, oldObject;

  public MonoSpeciesProperty newSpeciesProperty, oldSpeciesProperty;

  public boolean newBoolean, oldBoolean;

  public String newName, oldName, newType, oldType;

  public Protein newProtein, oldProtein;

  public Gene newGene, oldGene;

  public RNA newRNA, oldRNA;

  public AntiSenseRNA newAntiSenseRNA, oldAntiSenseRNA;

  public double newDouble, oldDouble;

  public Color newColor, oldColor;

  public int newFontSize, oldFontSize, newInt, oldInt;

  public Object newSpeciesShapePainting, oldSpeciesShapePainting;

  public boolean newIsPaintInner, oldIsPaintInner, isInner;

  public CompartmentShapePainting newCompartmentShapePainting, oldCompartmentShapePainting;

  public boolean bIsSameIDAutoTagObjectProperty, bIsMonoSpeciesAliasStructuralStateObjectProperty,
      bIsCompartmentStructuralStateObjectProperty, bIsInfoObjectProperty;

  /** A SameIDAutoTag, or a Double angle. */
  public Object newHavingAngleObject, oldHavingAngleObject;

  public InformationBox newInfoBox, oldInfoBox;

  /** A HashMap of link to line index, or an Integer end position. */
  public Object newAddtion, oldAddtion;
}
