package jp.co.melrodex.celldesigner.simulation.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * Progress bar of unknown length: while active, a block runs across the bar, one step further
 * on each paint, with the text drawn over it.
 */
public class MyProgressBar extends JComponent {

	private static final int BLOCK = 30;

	private String drawString = "";
	private boolean active = false;
	private int drawStart = 0;

	public MyProgressBar() {
		setPreferredSize(new Dimension(150, 16));
	}

	public void setDrawString(String drawString) {
		this.drawString = drawString;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setDrawStart(int drawStart) {
		this.drawStart = drawStart;
	}

	/**
	 * Each paint moves the block 5 pixels further, wrapping at the width, so the bar only moves
	 * while something keeps calling repaint.
	 */
	protected void paintComponent(Graphics g) {
		int w = getWidth();
		int h = getHeight();
		g.setColor(getBackground() != null ? getBackground() : Color.LIGHT_GRAY);
		g.fillRect(0, 0, w, h);
		// The width check keeps the modulo from dividing by zero before layout. Near the right
		// edge the block is clipped, not wrapped.
		if (active && w > 0) {
			g.setColor(new Color(100, 140, 220));
			g.fillRect(drawStart, 2, BLOCK, h - 4);
			drawStart = (drawStart + 5) % w;
		}
		if (drawString != null && drawString.length() > 0) {
			g.setColor(Color.BLACK);
			g.drawString(drawString, 4, h - 4);
		}
	}
}
