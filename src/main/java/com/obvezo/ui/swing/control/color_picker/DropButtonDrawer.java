package com.obvezo.ui.swing.control.color_picker;

import com.obvezo.copyright.Copyright;

import java.awt.Graphics;
import java.awt.Paint;
import java.awt.Rectangle;

/**
 * Renders the face of a drop button.
 */
@Copyright
public interface DropButtonDrawer {
	void drawButtonFace(Graphics g, Rectangle r, Paint c);
}
