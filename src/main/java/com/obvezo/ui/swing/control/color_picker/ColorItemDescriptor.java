/*
 * Holds one colour well of the picker: a fixed grid row and column, a changeable colour that may
 * be null, and bounds whose size is fixed at construction while their location can be moved.
 */
package com.obvezo.ui.swing.control.color_picker;

import com.obvezo.copyright.Copyright;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * One colour well of a colour picker: its colour, its place in the grid and its bounds.
 */
@Copyright
public class ColorItemDescriptor {
	private final Rectangle bounds;
	private final int row;
	private final int column;
	private Color color;

	public ColorItemDescriptor(Dimension size, int row, int column, Color color) {
		// The bounds start at 0,0 until setLocation moves them.
		this.bounds = new Rectangle(size);
		this.row = row;
		this.column = column;
		this.color = color;
	}

	public Rectangle getBounds() {
		// Returns a copy, so callers such as the picker can translate it without moving the stored
		// bounds.
		return new Rectangle(bounds);
	}

	public void setLocation(Point location) {
		bounds.setLocation(location);
	}

	public int getRow() {
		return row;
	}

	public int getColumn() {
		return column;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}
}
