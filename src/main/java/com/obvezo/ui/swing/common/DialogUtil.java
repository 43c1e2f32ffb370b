package com.obvezo.ui.swing.common;

import com.obvezo.copyright.Copyright;
import com.obvezo.ui.swing.common.drag_drop.DragDropAdapter;
import com.obvezo.ui.swing.common.drag_drop.DragPane;
import com.obvezo.ui.swing.common.drag_drop.FieldListDropListener;
import com.obvezo.ui.swing.common.field.FieldList;
import com.obvezo.ui.swing.control.DefaultControlPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.AbstractButton;

/**
 * Layout helpers shared by the dialog panels.
 */
@Copyright
public class DialogUtil {

	private static final Insets ARROW_BUTTON_INSETS = new Insets(0, 6, 0, 6);
	private static final int FIELD_LIST_WIDTH = 180;

	/**
	 * Returns the insets around the arrow buttons between field lists; callers clone them before changing them.
	 * 
	 * @return the arrow button insets
	 */
	public static Insets getArrowButtonInsets() {
		return ARROW_BUTTON_INSETS;
	}

	/**
	 * Returns the width of a field list.
	 * 
	 * @return the width in pixels
	 */
	public static int getFieldListWidth() {
		return FIELD_LIST_WIDTH;
	}

	/**
	 * Makes a field list a drag source and a drop target of the drag pane.
	 * 
	 * @param dragPane the glass pane that carries the drags
	 * @param fieldList the field list
	 */
	public static void addDragAdapters(DragPane dragPane, FieldList fieldList) {
		new DragDropAdapter(dragPane, fieldList);
		dragPane.addDropListener(new FieldListDropListener(fieldList));
	}

	/**
	 * Gives all buttons of a panel the width of the widest one.
	 * 
	 * @param panel the panel whose buttons are resized
	 */
	public static void normalizeButtonWidths(DefaultControlPanel panel) {
		int width = 0;
		for (Component component : panel.getComponents()) {
			if (component instanceof AbstractButton) {
				width = Math.max(width, component.getPreferredSize().width);
			}
		}
		for (Component component : panel.getComponents()) {
			if (component instanceof AbstractButton) {
				Dimension size = new Dimension(width, component.getPreferredSize().height);
				component.setPreferredSize(size);
				component.setMinimumSize(size);
			}
		}
	}
}
