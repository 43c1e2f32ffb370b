package com.obvezo.ui.swing.common.drag_drop;

import com.obvezo.copyright.Copyright;

import java.awt.Component;
import java.awt.Point;
import java.util.EventObject;

/**
 * Tells a drop target that the dragged item was dropped; its source is the component the drag started in.
 */
@Copyright
public class DropEvent extends EventObject {
	private final DragDropAdapter dragSourceAdapter;
	private final Point dropLocation;

	/**
	 * Makes the event of a drop of the adapter's drag.
	 * 
	 * @param dragSourceAdapter the adapter of the drag source
	 * @param dropLocation the drop position on the screen
	 */
	public DropEvent(DragDropAdapter dragSourceAdapter, Point dropLocation) {
		super(dragSourceAdapter.getSourceComponent());
		this.dragSourceAdapter = dragSourceAdapter;
		this.dropLocation = dropLocation;
	}

	@Override
	public Component getSource() {
		return (Component) super.getSource();
	}

	public DragDropAdapter getDragSourceAdapter() {
		return dragSourceAdapter;
	}

	public Point getDropLocation() {
		return dropLocation;
	}

	public Object getTransferData() {
		return dragSourceAdapter.getTransferData();
	}
}
