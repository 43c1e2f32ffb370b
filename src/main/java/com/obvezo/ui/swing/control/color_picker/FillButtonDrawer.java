/*
 * Fills a button face with one paint, or with two paints side by side, inside the given rectangle
 * shrunk by two pixels and shifted one pixel right, then restores the previous paint.
 */
package com.obvezo.ui.swing.control.color_picker;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;

/**
 * This class renders a face on a button.
 */

public class FillButtonDrawer implements DropButtonDrawer {
	public void drawButtonFace(Graphics g, Rectangle r, Paint c) {
		Graphics2D g2 = (Graphics2D)g;
		
		Paint prevPaint = g2.getPaint ();
		boolean transparent = false;

		//a transparent color is drawn opaque and marked with a red diagonal line
		if (c instanceof Color && ((Color)c).getAlpha() == 0) {
			transparent = true;
			// Color(int) ignores the alpha bits of getRGB, so the red, green and blue values are
			// kept at full opacity.
			c = new Color (((Color)c).getRGB());
		}

		g2.setPaint (c);
		// Changes the caller's Rectangle in place: (0,1,69,19) becomes (3,3,65,15).
		r.grow (-2,  -2);
		r.x++;
		g2.fillRect (r.x, r.y, r.width, r.height);

		if (transparent) {
			g2.setPaint (Color.RED);
			g2.drawLine (r.x, r.y + r.height, r.x + r.width, r.y);
		}

		g2.setPaint (prevPaint);
	}


	public void drawButtonFace(Graphics g, Rectangle r, Paint left, Paint right) {
		Graphics2D g2 = (Graphics2D)g;

		Paint prevPaint = g2.getPaint ();


		g2.setPaint (left);
		r.grow (-2,  -2);
		r.x++;
		g2.fillRect (r.x, r.y, r.width / 2, r.height);

		g2.setPaint (right);
		// Each half is width/2, so a 65-pixel face gets two 32-pixel halves and its last column is
		// left unpainted.
		g2.fillRect (r.x + r.width / 2, r.y, r.width / 2, r.height);


		g2.setPaint (prevPaint);
	}

}
