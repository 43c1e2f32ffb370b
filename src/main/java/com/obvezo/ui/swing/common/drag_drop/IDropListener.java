package com.obvezo.ui.swing.common.drag_drop;

import com.obvezo.copyright.Copyright;

import java.awt.Cursor;
import java.awt.Point;

/**
 * A drop target registered with a drag pane.
 */
@Copyright
public interface IDropListener {
	/**
	 * Tells the target that an item is dragged to the position.
	 * 
	 * @param position the position on the screen
	 * @param dragDropAdapter the adapter of the drag source
	 * @return the cursor to show, or null if the target has none to show
	 */
	Cursor dragItemOver(Point position, DragDropAdapter dragDropAdapter);

	/** Tells whether the screen position lies over the target. */
	boolean contains(Point position);

	void itemDropped(DropEvent dropEvent);
}
