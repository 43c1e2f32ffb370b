/*
 * Adds a fixed second colour to a colour well; the picker paints the left half of such a well in
 * the first colour and the right half in this one.
 */
package com.obvezo.ui.swing.control.color_picker;

import com.obvezo.copyright.Copyright;

import java.awt.Color;
import java.awt.Dimension;

/**
 * A colour well that shows a pair of colours.
 */
@Copyright
public class ColorItemDescriptorEx extends ColorItemDescriptor {
	private final Color color2;

	public ColorItemDescriptorEx(Dimension size, int row, int column, Color color, Color color2) {
		super(size, row, column, color);
		this.color2 = color2;
	}

	public Color getColor2() {
		return color2;
	}
}
