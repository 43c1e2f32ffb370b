package com.obvezo.ui.swing.common;

import com.obvezo.copyright.Copyright;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Text drawing helpers.
 */
@Copyright
public class TextUtil {

	/**
	 * Draws text centred in a rectangle, wrapped at word boundaries to the rectangle's width.
	 * 
	 * @param graphics the graphics to draw with, font already set
	 * @param text the text to draw
	 * @param bounds the rectangle to draw in
	 * @param lineSpacing extra space between lines
	 */
	public static void drawWrappedText(Graphics graphics, String text, Rectangle bounds, int lineSpacing) {
		if (text == null) {
			return;
		}
		FontMetrics metrics = graphics.getFontMetrics();
		int y = bounds.y + metrics.getAscent();
		StringBuilder line = new StringBuilder();
		for (String word : text.split("\\s+")) {
			if (line.length() > 0 && metrics.stringWidth(line + " " + word) > bounds.width) {
				drawCentred(graphics, metrics, line.toString(), bounds, y);
				y += metrics.getHeight() + lineSpacing;
				line.setLength(0);
			}
			line.append(line.length() > 0 ? " " : "").append(word);
		}
		drawCentred(graphics, metrics, line.toString(), bounds, y);
	}

	private static void drawCentred(Graphics graphics, FontMetrics metrics, String line, Rectangle bounds, int y) {
		graphics.drawString(line, bounds.x + Math.max(0, (bounds.width - metrics.stringWidth(line)) / 2), y);
	}
}
