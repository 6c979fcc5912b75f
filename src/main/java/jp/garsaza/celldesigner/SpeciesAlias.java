package jp.garsaza.celldesigner;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.RoundRectangle2D;

import jp.fric.graphics.draw.GElement;

import org.sbml.libsbml.Species;

/**
 * The drawing of a species: a rounded box with the species' name.
 */
public class SpeciesAlias extends GElement {

  /**
   * Default size of a new species box, in the drawing's units.
   */
  public static final double WIDTH = 80;

  public static final double HEIGHT = 40;

  private String name;

  private Species originalSpecies;

  private Species historicalSpecies;

  private MonoSpeciesShape shape = new MonoSpeciesShape();

  InformationBox infoBox;

  boolean active;

  Object shapePainting;

  int fontSize = 12;

  /**
   * Starts with no historical species, so getOriginalSpecies returns this species until a replay
   * sets one.
   */
  public SpeciesAlias(String name, Species species) {
    this.name = name;
    originalSpecies = species;
    setBounds(0, 0, WIDTH, HEIGHT);
  }

  /**
   * The alias id, unique in its model.
   */
  public String getName() {
    return name;
  }

  /** The species; while an undo or redo replays, the one referred to at that point of the history. */
  public Species getOriginalSpecies() {
    return historicalSpecies != null ? historicalSpecies : originalSpecies;
  }

  public void setOriginalSpecies(Species species) {
    originalSpecies = species;
  }

  /** Null ends the replay's reference. */
  public void setHistoricalSpecies(Species species) {
    historicalSpecies = species;
  }

  public MonoSpeciesShape getGFramedShape() {
    return shape;
  }

  public void setInfoBox(InformationBox box) {
    infoBox = box;
  }

  public void update() {
  }

  @Override
  public void paint(Graphics2D g, boolean selected) {
    // Corners are rounded with a 12 x 12 arc.
    RoundRectangle2D r = new RoundRectangle2D.Double(bounds.x, bounds.y, bounds.width, bounds.height, 12, 12);
    g.setColor(new Color(0xCC, 0xFF, 0xCC));
    g.fill(r);
    g.setColor(selected ? Color.BLUE : Color.BLACK);
    // A selected box gets a 3 px blue outline; otherwise it is 1 px black.
    g.setStroke(new BasicStroke(selected ? 3 : 1));
    g.draw(r);
    // The label reads originalSpecies directly, so a historical species set during a replay does
    // not change it.
    SBModel.drawLabel(g, originalSpecies, bounds.getCenterX(), bounds.getCenterY());
  }
}
