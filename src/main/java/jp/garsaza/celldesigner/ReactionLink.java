/*
 * Every call rebuilds its aliases from the reaction's current reactant and product species ids
 * through the SBModel, so nothing is cached between calls. aliases() feeds allAliases(), and both
 * feed processNode(), getBounds(), contains() and paint(); a selected link is drawn blue and three
 * pixels wide.
 */
package jp.garsaza.celldesigner;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import jp.fric.graphics.draw.GLink;

import org.sbml.libsbml.Reaction;

/**
 * The drawing of a reaction: lines from the centres of its reactants' aliases to a process node
 * (the mean of all centres) and on to its products' aliases, ending in arrows. It follows the
 * aliases, so its bounds are those of the lines.
 */
public class ReactionLink extends GLink {

  /**
   * Side in pixels of the square drawn at the process node, and the hit radius around it in
   * contains().
   */
  private static final double NODE = 8;

  private Reaction parentReaction;

  private SBModel sbmodel;

  String reactionType;

  public ReactionLink(Reaction reaction, SBModel sbmodel) {
    parentReaction = reaction;
    this.sbmodel = sbmodel;
  }

  public Reaction getParentReaction() {
    return parentReaction;
  }

  /** The aliases of the reactants (false) or products (true) that are drawn. */
  private Vector aliases(boolean products) {
    Vector v = new Vector();
    long n = products ? parentReaction.getNumProducts() : parentReaction.getNumReactants();
    for (long i = 0; i < n; i++) {
      String id = (products ? parentReaction.getProduct(i) : parentReaction.getReactant(i)).getSpecies();
      // A species with no alias is left out, so the node, bounds and lines use drawn aliases only.
      SpeciesAlias a = sbmodel.getSpeciesAlias(id);
      if (a != null)
        v.add(a);
    }
    return v;
  }

  private Point2D processNode(Vector all) {
    double x = 0, y = 0;
    for (int i = 0; i < all.size(); i++) {
      Rectangle2D b = ((SpeciesAlias) all.get(i)).getBounds();
      // Dividing each term by the count sums to the mean: centres (0,0) and (10,20) give a node at
      // (5,10).
      x += b.getCenterX() / all.size();
      y += b.getCenterY() / all.size();
    }
    return new Point2D.Double(x, y);
  }

  private Vector allAliases() {
    Vector all = aliases(false);
    // A species that is both reactant and product is listed twice and weighs double in the mean.
    all.addAll(aliases(true));
    return all;
  }

  @Override
  public Rectangle2D.Double getBounds() {
    Vector all = allAliases();
    // An empty reaction gets a zero-size rectangle at the origin.
    bounds.setRect(0, 0, 0, 0);
    for (int i = 0; i < all.size(); i++) {
      Rectangle2D b = ((SpeciesAlias) all.get(i)).getBounds();
      // Seeding with the first centre keeps the origin out of the union.
      if (i == 0)
        bounds.setRect(b.getCenterX(), b.getCenterY(), 0, 0);
      bounds.add(b.getCenterX(), b.getCenterY());
    }
    return bounds;
  }

  @Override
  public boolean contains(Point2D p) {
    Vector all = allAliases();
    if (all.isEmpty())
      return false;
    Point2D node = processNode(all);
    // The hit area is a circle of radius NODE, larger than the drawn square.
    if (p.distance(node) <= NODE)
      return true;
    for (int i = 0; i < all.size(); i++) {
      Rectangle2D b = ((SpeciesAlias) all.get(i)).getBounds();
      // A click within 4 pixels of any centre-to-node segment hits; product segments are measured
      // to the centre, not the arrow tip.
      if (Line2D.ptSegDist(b.getCenterX(), b.getCenterY(), node.getX(), node.getY(), p.getX(), p.getY()) <= 4)
        return true;
    }
    return false;
  }

  @Override
  public void paint(Graphics2D g, boolean selected) {
    Vector reactants = aliases(false);
    Vector products = aliases(true);
    Vector all = allAliases();
    if (all.isEmpty())
      return;
    Point2D node = processNode(all);
    g.setColor(selected ? Color.BLUE : Color.BLACK);
    g.setStroke(new BasicStroke(selected ? 3 : 1));
    for (int i = 0; i < reactants.size(); i++) {
      Rectangle2D b = ((SpeciesAlias) reactants.get(i)).getBounds();
      g.draw(new Line2D.Double(b.getCenterX(), b.getCenterY(), node.getX(), node.getY()));
    }
    for (int i = 0; i < products.size(); i++) {
      Rectangle2D b = ((SpeciesAlias) products.get(i)).getBounds();
      double dx = b.getCenterX() - node.getX(), dy = b.getCenterY() - node.getY();
      // the point where the line enters the product's box
      double s = Math.min(dx == 0 ? 1 : b.getWidth() / 2 / Math.abs(dx), dy == 0 ? 1 : b.getHeight() / 2 / Math.abs(dy));
      double ex = b.getCenterX() - dx * s, ey = b.getCenterY() - dy * s;
      g.draw(new Line2D.Double(node.getX(), node.getY(), ex, ey));
      // The head's two corners lie 10 pixels back along the line, 0.4 radians to either side.
      double a = Math.atan2(dy, dx);
      Path2D head = new Path2D.Double();
      head.moveTo(ex, ey);
      head.lineTo(ex - 10 * Math.cos(a - 0.4), ey - 10 * Math.sin(a - 0.4));
      head.lineTo(ex - 10 * Math.cos(a + 0.4), ey - 10 * Math.sin(a + 0.4));
      head.closePath();
      g.fill(head);
    }
    // Filling after the lines hides their ends under the node.
    g.setColor(Color.WHITE);
    g.fill(new Rectangle2D.Double(node.getX() - NODE / 2, node.getY() - NODE / 2, NODE, NODE));
    g.setColor(selected ? Color.BLUE : Color.BLACK);
    g.draw(new Rectangle2D.Double(node.getX() - NODE / 2, node.getY() - NODE / 2, NODE, NODE));
  }
}
