package com.obvezo.ui.swing.common.drag_drop;

import com.obvezo.copyright.Copyright;
import com.obvezo.ui.swing.common.field.FieldList;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

/**
 * Makes a field list a drag source: a mouse drag of its selected fields is carried by the drag pane to the drop targets.
 */
@Copyright
public class DragDropAdapter extends MouseAdapter {
	private static final int DRAG_THRESHOLD = 5;
	private final DragPane dragPane;
	private final FieldList source;
	private Point pressPoint;
	private Object transferData;

	/**
	 * Listens to the list's mouse drags.
	 * 
	 * @param dragPane the drag pane that carries the drags
	 * @param source the field list the fields are dragged from
	 */
	public DragDropAdapter(DragPane dragPane, FieldList source) {
		this.dragPane = dragPane;
		this.source = source;
		// the list keeps its selection while dragging; the handler starts no system drag
		source.setDragEnabled(true);
		source.setTransferHandler(new TransferHandler() {
			@Override
			public int getSourceActions(JComponent component) {
				return MOVE;
			}

			@Override
			public void exportAsDrag(JComponent component, InputEvent event, int action) {
			}
		});
		source.addMouseListener(this);
		source.addMouseMotionListener(this);
	}

	/** Returns the data of the current drag (a {@link FieldList.TransferData}), or null. */
	public Object getTransferData() {
		return transferData;
	}

	public Component getSourceComponent() {
		return source;
	}

	@Override
	public void mousePressed(MouseEvent event) {
		transferData = null;
		pressPoint = SwingUtilities.isLeftMouseButton(event) && source.isEnabled() && source.isDragSupported()
				? event.getPoint() : null;
	}

	@Override
	public void mouseDragged(MouseEvent event) {
		if (pressPoint == null) {
			return;
		}
		if (transferData == null) {
			int[] indices = source.getSelectedIndices();
			if (pressPoint.distance(event.getPoint()) < DRAG_THRESHOLD || indices.length == 0) {
				return;
			}
			List<?> values = source.getSelectedValuesList();
			transferData = new FieldList.TransferData(values.toArray(new String[values.size()]), indices);
		}
		dragPane.dragOver(this, event.getLocationOnScreen());
	}

	@Override
	public void mouseReleased(MouseEvent event) {
		if (transferData != null) {
			dragPane.drop(this, event.getLocationOnScreen());
		}
		transferData = null;
		pressPoint = null;
	}
}
