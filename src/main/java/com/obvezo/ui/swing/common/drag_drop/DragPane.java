package com.obvezo.ui.swing.common.drag_drop;

import com.obvezo.copyright.Copyright;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.dnd.DragSource;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * The glass pane of a dialog that carries drags between its drag sources and its drop targets.
 */
@Copyright
public class DragPane extends JComponent {
	// far off every component, to make the drop targets clear their drop marks
	private static final Point NOWHERE = new Point(Integer.MIN_VALUE / 2, Integer.MIN_VALUE / 2);
	private final List<IDropListener> dropListeners = new ArrayList<IDropListener>();

	public DragPane() {
		setOpaque(false);
	}

	/** Returns the cursor shown where a drag cannot be dropped. */
	public static Cursor getNoDropCursor() {
		return DragSource.DefaultMoveNoDrop;
	}

	public void addDropListener(IDropListener listener) {
		dropListeners.add(listener);
	}

	/**
	 * Shows the drag over the drop targets.
	 * 
	 * @param dragDropAdapter the adapter of the drag source
	 * @param position the drag position on the screen
	 */
	public void dragOver(DragDropAdapter dragDropAdapter, Point position) {
		Cursor cursor = null;
		for (IDropListener listener : dropListeners) {
			Cursor listenerCursor = listener.dragItemOver(position, dragDropAdapter);
			if (listenerCursor != null) {
				cursor = listenerCursor;
			}
		}
		setCursor(cursor != null ? cursor : getNoDropCursor());
		setVisible(true);
	}

	/**
	 * Drops the dragged item on the targets at the position and ends the drag.
	 * 
	 * @param dragDropAdapter the adapter of the drag source
	 * @param position the drop position on the screen
	 */
	public void drop(DragDropAdapter dragDropAdapter, Point position) {
		setVisible(false);
		for (IDropListener listener : new ArrayList<IDropListener>(dropListeners)) {
			if (listener.contains(position)) {
				listener.itemDropped(new DropEvent(dragDropAdapter, position));
			}
			listener.dragItemOver(NOWHERE, dragDropAdapter);
		}
	}
}
