/*
 * Describes one drawn line: the id and name of what it draws, its colour and whether it is shown.
 * A new instance has a null colour and is not visible.
 */
package jp.co.melrodex.celldesigner.simulation.sedml.databean;

import java.awt.Color;

/**
 * One drawn line: id, name, colour and visibility.
 */
public class SmlPaint {
	private String id;
	private String name;
	private Color color;
	private boolean visible;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public Color getColor() { return color; }
	public void setColor(Color color) { this.color = color; }
	public boolean getVisible() { return visible; }
	public void setVisible(boolean visible) { this.visible = visible; }
}
