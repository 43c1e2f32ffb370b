/*
 * Paints a grid of colour wells from their descriptors, sizes itself to their bounds plus a
 * margin, and tracks a selected well and a well under the mouse. A mouse release, or Enter or
 * Space with a well selected, picks a well and notifies the change listeners, while arrow keys
 * only move the selection. setSelectedColor matches a colour to the first well that has it, and a
 * colour with no matching well is still remembered and returned by getSelectedColor.
 */
package com.obvezo.ui.swing.control.color_picker;

import com.obvezo.copyright.Copyright;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The grid of colour wells that a drop button shows in its popup; picking a well tells the change listeners,
 * with the popup as the event's source.
 */
@Copyright
public class ColorMenuPicker extends JPanel implements MouseListener, MouseMotionListener {
	/**
	 * Margin in pixels around the grid; descriptor bounds exclude it, so painting and hit-testing
	 * both translate by it.
	 */
	private static final int BORDER = 5;
	private final ColorItemDescriptor[] descriptors;
	/**
	 * -1 means no well is selected; getSelectedColor then falls back to selectedColor.
	 */
	private int selectedIndex = -1;
	private int rolloverIndex = -1;
	private Color selectedColor;

	public ColorMenuPicker(ColorItemDescriptor[] descriptors) {
		this.descriptors = descriptors;
		int width = 0;
		int height = 0;
		for (ColorItemDescriptor descriptor : descriptors) {
			Rectangle bounds = descriptor.getBounds();
			width = Math.max(width, bounds.x + bounds.width);
			height = Math.max(height, bounds.y + bounds.height);
		}
		// For example, wells reaching x + width = 100 and y + height = 40 give 111 by 51: one
		// pixel for the outline drawn outside each well, and the margin on both sides.
		setPreferredSize(new Dimension(width + 1 + 2 * BORDER, height + 1 + 2 * BORDER));
		// Focus is needed for the key listener to receive arrow, Enter and Space presses.
		setFocusable(true);
		addMouseListener(this);
		addMouseMotionListener(this);
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent event) {
				moveSelection(event.getKeyCode());
			}
		});
	}

	public int getSelIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
		repaint();
	}

	/** Returns the colour of the selected well, or the colour last set. */
	public Color getSelectedColor() {
		return selectedIndex >= 0 ? descriptors[selectedIndex].getColor() : selectedColor;
	}

	/** Returns the second colour of the selected well, or null if it has one colour. */
	public Color getSelectedColor2() {
		return selectedIndex >= 0 && descriptors[selectedIndex] instanceof ColorItemDescriptorEx
				? ((ColorItemDescriptorEx) descriptors[selectedIndex]).getColor2() : null;
	}

	/** Selects the first well of the colour, if any. */
	public void setSelectedColor(Color color) {
		selectedColor = color;
		selectedIndex = -1;
		// The loop stops at the first match; wells with a null colour are skipped, and a null
		// argument matches nothing, leaving the index at -1.
		for (int index = 0; index < descriptors.length && selectedIndex < 0; index++) {
			if (descriptors[index].getColor() != null && descriptors[index].getColor().equals(color)) {
				selectedIndex = index;
			}
		}
		repaint();
	}

	/** Picks the well at the point, if any. */
	public void setSelectedCell(Point point) {
		int index = indexAt(point);
		if (index >= 0) {
			setSelectedIndex(index);
			fireStateChanged();
		}
	}

	public void updateColorWellColor(int index, Color color) {
		descriptors[index].setColor(color);
		repaint();
	}

	public void addChangeListener(ChangeListener listener) {
		listenerList.add(ChangeListener.class, listener);
	}

	private void fireStateChanged() {
		// The event's source is the parent container, not the picker itself.
		ChangeEvent event = new ChangeEvent(getParent());
		for (ChangeListener listener : listenerList.getListeners(ChangeListener.class)) {
			listener.stateChanged(event);
		}
	}

	private int indexAt(Point point) {
		for (int index = 0; index < descriptors.length; index++) {
			Rectangle bounds = descriptors[index].getBounds();
			bounds.translate(BORDER, BORDER);
			if (bounds.contains(point)) {
				return index;
			}
		}
		return -1;
	}

	private void moveSelection(int keyCode) {
		if (keyCode == KeyEvent.VK_ENTER || keyCode == KeyEvent.VK_SPACE) {
			if (selectedIndex >= 0) {
				fireStateChanged();
			}
			return;
		}
		// With nothing selected, navigation starts from well 0.
		int index = Math.max(selectedIndex, 0);
		if (keyCode == KeyEvent.VK_LEFT || keyCode == KeyEvent.VK_RIGHT) {
			// Left and Right step through array order; stepping before 0 or past the last well is
			// rejected by the range check below.
			index += keyCode == KeyEvent.VK_LEFT ? -1 : 1;
		} else if (keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_DOWN) {
			int row = descriptors[index].getRow() + (keyCode == KeyEvent.VK_UP ? -1 : 1);
			int column = descriptors[index].getColumn();
			// Picks the last well in array order in the target row whose column is not greater
			// than the current one. From row 2, column 3, pressing Up with row 1 holding columns 0
			// and 1 in that order lands on column 1. If the target row has no such well, the index
			// stays put.
			for (int candidate = 0; candidate < descriptors.length; candidate++) {
				if (descriptors[candidate].getRow() == row && descriptors[candidate].getColumn() <= column) {
					index = candidate;
				}
			}
		} else {
			return;
		}
		if (index >= 0 && index < descriptors.length) {
			setSelectedIndex(index);
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		for (int index = 0; index < descriptors.length; index++) {
			ColorItemDescriptor descriptor = descriptors[index];
			Rectangle bounds = descriptor.getBounds();
			bounds.translate(BORDER, BORDER);
			Color color = descriptor.getColor() == null ? Color.white : descriptor.getColor();
			// Rebuilding from the RGB value drops the alpha, so even a transparent colour fills
			// opaquely.
			g.setColor(new Color(color.getRGB()));
			if (descriptor instanceof ColorItemDescriptorEx) {
				g.fillRect(bounds.x, bounds.y, bounds.width / 2, bounds.height);
				g.setColor(((ColorItemDescriptorEx) descriptor).getColor2());
				// The right half takes the remainder, so an odd width is fully covered: a width of
				// 15 splits into 7 and 8.
				g.fillRect(bounds.x + bounds.width / 2, bounds.y, bounds.width - bounds.width / 2, bounds.height);
			} else {
				g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
			}
			// Only the first colour's alpha is checked, before the alpha was dropped for filling.
			if (color.getAlpha() == 0) {
				// a transparent well is marked with a red diagonal
				g.setColor(Color.red);
				g.drawLine(bounds.x, bounds.y + bounds.height, bounds.x + bounds.width, bounds.y);
			}
			boolean highlighted = index == selectedIndex || index == rolloverIndex;
			g.setColor(highlighted ? Color.black : Color.gray);
			// The outer outline sits one pixel outside the well and turns black for the selected
			// or rollover well.
			g.drawRect(bounds.x - 1, bounds.y - 1, bounds.width + 1, bounds.height + 1);
			if (highlighted) {
				g.setColor(Color.white);
				g.drawRect(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
			}
		}
	}

	public void mouseReleased(MouseEvent event) {
		// Picking on release, rather than on click, also picks a well when the mouse is pressed
		// elsewhere and dragged onto it.
		setSelectedCell(event.getPoint());
	}

	public void mouseMoved(MouseEvent event) {
		mouseDragged(event);
	}

	public void mouseDragged(MouseEvent event) {
		int index = indexAt(event.getPoint());
		// Repaints only when the rollover well changes, not on every mouse move.
		if (index != rolloverIndex) {
			rolloverIndex = index;
			repaint();
		}
	}

	public void mouseExited(MouseEvent event) {
		rolloverIndex = -1;
		repaint();
	}

	public void mouseClicked(MouseEvent event) {
	}

	public void mousePressed(MouseEvent event) {
	}

	public void mouseEntered(MouseEvent event) {
	}
}
