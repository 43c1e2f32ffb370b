package com.obvezo.ui.swing.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.extension.specification.ArrowButtonOrientation;
import com.obvezo.framework.common.data.Field;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.control.ControlManager;
import com.obvezo.ui.swing.SwingElement;
import com.obvezo.ui.swing.common.field.FieldList;
import com.obvezo.ui.swing.common.field.FieldListProvider;
import com.obvezo.ui.swing.common.field.MutableFieldListModel;
import com.obvezo.ui.swing.common.field.TargetFieldList;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * A button that moves the selected fields of a source field list to a target field list, or back when the target
 * list has the focus; its arrow points the way the fields go.
 */
@Copyright
public class ArrowButton extends JButton implements SwingElement, ActionListener {

	private final ArrowButtonOrientation orientation;
	private final String sourceID;
	private final String targetID;
	private FieldList sourceList;
	private FieldList targetList;
	private boolean toTarget = true;

	private final FocusAdapter directionListener = new FocusAdapter() {
		@Override
		public void focusGained(FocusEvent event) {
			toTarget = event.getComponent() != targetList;
			repaint();
		}
	};

	/**
	 * Creates the button.
	 * 
	 * @param orientation horizontal when the target list is beside the source list, vertical when below it
	 * @param resourceProvider the resources of the extension
	 * @param id the element ID
	 * @param sourceID the ID of the element or control holding the source field list, or null to set the list later
	 * @param targetID the ID of the element or control holding the target field list, or null to set the list later
	 */
	public ArrowButton(ArrowButtonOrientation orientation, SwingResourceProvider resourceProvider, String id,
			String sourceID, String targetID) {
		this.orientation = orientation;
		this.sourceID = sourceID;
		this.targetID = targetID;
		setName(id);
		setIcon(new ArrowIcon());
		setMargin(new Insets(2, 2, 2, 2));
		setFocusable(false);
		addActionListener(this);
	}

	public FieldList getSourceList() {
		return sourceList;
	}

	public void setSourceList(FieldList sourceList) {
		this.sourceList = listen(this.sourceList, sourceList);
	}

	public void setTargetList(FieldList targetList) {
		this.targetList = listen(this.targetList, targetList);
	}

	private FieldList listen(FieldList oldList, FieldList newList) {
		if (oldList != null) {
			oldList.removeFocusListener(directionListener);
		}
		if (newList != null) {
			newList.addFocusListener(directionListener);
		}
		return newList;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		if (sourceList == null || targetList == null) {
			return;
		}
		FieldList from = toTarget ? sourceList : targetList;
		FieldList to = toTarget ? targetList : sourceList;
		int[] selected = from.getSelectedIndices();
		MutableFieldListModel toModel = to.getFieldListModel();
		if (to instanceof TargetFieldList) {
			for (int index : selected) {
				String fieldName = from.getFieldListModel().getElementAt(index);
				Field field = toModel.getField(fieldName);
				if (field != null && !toModel.getFieldFilter().include(field)) {
					continue;
				}
				if (to.getMaxLimitOfList() == 1) {
					toModel.removeAll();
				} else if (to.getMaxLimitOfList() > 0 && toModel.getSize() >= to.getMaxLimitOfList()) {
					break;
				}
				if (toModel.findElementIndex(fieldName) < 0) {
					toModel.addElement(fieldName);
				}
			}
		}
		if (from instanceof TargetFieldList) {
			for (int index = selected.length - 1; index >= 0; index--) {
				from.getFieldListModel().removeElementAt(selected[index]);
			}
		}
		from.requestFocusInWindow();
	}

	/**
	 * Sets the source and target lists to those of the elements or controls of the source and target IDs.
	 * 
	 * @param controlManager the control manager of the complete user interface
	 */
	public void connect(ControlManager controlManager) {
		setSourceList(findFieldList(controlManager, sourceID));
		setTargetList(findFieldList(controlManager, targetID));
	}

	private static FieldList findFieldList(ControlManager controlManager, String id) {
		Object element = controlManager.getControl(id) != null ? controlManager.getControl(id) : controlManager.getUIElement(id);
		return element instanceof FieldListProvider ? ((FieldListProvider) element).getFieldList()
				: element instanceof SourceFieldsBrowser ? ((SourceFieldsBrowser) element).getFieldList() : null;
	}

	/**
	 * A triangle pointing the way the fields go.
	 */
	private class ArrowIcon implements Icon {

		@Override
		public void paintIcon(Component component, Graphics g, int x, int y) {
			g.setColor(component.isEnabled() ? component.getForeground() : component.getBackground().darker());
			boolean forward = orientation == ArrowButtonOrientation.vertical ? toTarget
					: toTarget == component.getComponentOrientation().isLeftToRight();
			int[] along = forward ? new int[] { 3, 3, 9 } : new int[] { 9, 9, 3 };
			int[] across = { 2, 12, 7 };
			if (orientation == ArrowButtonOrientation.vertical) {
				g.fillPolygon(new int[] { x + across[0], x + across[1], x + across[2] },
						new int[] { y + along[0], y + along[1], y + along[2] }, 3);
			} else {
				g.fillPolygon(new int[] { x + along[0], x + along[1], x + along[2] },
						new int[] { y + across[0], y + across[1], y + across[2] }, 3);
			}
		}

		@Override
		public int getIconWidth() {
			return 14;
		}

		@Override
		public int getIconHeight() {
			return 14;
		}
	}
}
