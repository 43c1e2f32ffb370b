package com.obvezo.ui.swing.common.field;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.ui.swing.SwingResourceProvider;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * A list of field names, shown with their labels and measurement icons, that fields are dragged from and dropped on.
 */
@Copyright
public class FieldList extends JList {
	private final boolean copyFields;
	private final FocusHighlighter focusHighlighter = new FocusHighlighter();
	private int dropLineY = -1;

	/**
	 * Makes an empty field list.
	 * 
	 * @param systemResources the framework's resources, for the field icons and labels
	 * @param copyFields true if fields dragged out of this list are copied rather than moved
	 * @param renderTargetIcons true to mark target fields with the target role icon
	 */
	public FieldList(SwingResourceProvider systemResources, boolean copyFields, boolean renderTargetIcons) {
		super(new MutableFieldListModel());
		this.copyFields = copyFields;
		setCellRenderer(new FieldListRenderer(systemResources, renderTargetIcons));
		setFixedCellHeight(Math.max(18, getFontMetrics(getFont()).getHeight() + 2));
		focusHighlighter.setHighlightBorder(false);
		addFocusListener(focusHighlighter);
	}

	public MutableFieldListModel getFieldListModel() {
		return (MutableFieldListModel) getModel();
	}

	/** Returns the most fields the list takes, or -1 for no limit. */
	public int getMaxLimitOfList() {
		return -1;
	}

	public boolean isCopyFields() {
		return copyFields;
	}

	public boolean isDragSupported() {
		return true;
	}

	public FocusHighlighter getFocusHighlighter() {
		return focusHighlighter;
	}

	/** Tells whether the point, in the list's coordinates, lies in the upper half of the item under it. */
	public boolean itemInUpperHalf(Point point) {
		int index = locationToIndex(point);
		Rectangle bounds = index < 0 ? null : getCellBounds(index, index);
		return bounds == null || point.y < bounds.y + bounds.height / 2;
	}

	/**
	 * Shows where a drop at the point would insert the fields.
	 * 
	 * @param point a point in the list's coordinates, or null to hide the drop mark
	 */
	public void showDropFeedback(Point point) {
		int y = -1;
		if (point != null) {
			int index = locationToIndex(point);
			Rectangle bounds = index < 0 ? null : getCellBounds(index, index);
			y = bounds == null ? 0 : itemInUpperHalf(point) ? bounds.y : bounds.y + bounds.height;
		}
		if (y != dropLineY) {
			dropLineY = y;
			repaint();
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (dropLineY >= 0) {
			g.setColor(getForeground());
			g.fillRect(0, Math.max(0, dropLineY - 1), getWidth(), 2);
		}
	}

	/**
	 * The fields dragged out of a field list.
	 */
	public static class TransferData {
		private final String[] fieldNames;
		private final int[] selectedIndices;

		public TransferData(String[] fieldNames, int[] selectedIndices) {
			this.fieldNames = fieldNames;
			this.selectedIndices = selectedIndices;
		}

		public String[] getFieldNames() {
			return fieldNames;
		}

		/** Returns the indices of the dragged fields in the source list, ascending. */
		public int[] getSelectedIndices() {
			return selectedIndices;
		}
	}

	/**
	 * Highlights the list's border while it has the focus or can take a drop.
	 */
	public class FocusHighlighter implements FocusListener {
		public void setHighlightBorder(boolean highlight) {
			Color color = highlight ? UIManager.getColor("List.selectionBackground") : getBackground();
			Border border = BorderFactory.createLineBorder(color == null ? Color.blue : color);
			setBorder(border);
		}

		public void focusGained(FocusEvent event) {
			setHighlightBorder(true);
		}

		public void focusLost(FocusEvent event) {
			setHighlightBorder(false);
		}
	}
}
