/*
 * Keeps one check box for each constant of an enum property and converts their checked states to a
 * set of constants and back. The constructor copies the constants, builds the boxes with their
 * resource keys, adds them to the focus components and lays them out. The button map, keyed by
 * each constant's toString, is the shared state that getControlValue, setControlValue and
 * setEnabled read. A change to any box fires a value-changed event for the whole property.
 */
package com.obvezo.ui.swing.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.CFEnum;
import com.obvezo.framework.common.core.EnumerationValueDescriptor;
import com.obvezo.framework.common.core.ValueDescriptor;
import com.obvezo.framework.ui.common.UIElement;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.control.ControlManager;
import com.obvezo.ui.common.control.LayoutConstraints;
import com.obvezo.ui.swing.UIUtilities;

import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * A group of check boxes, one for each constant of an enum property; its value is the set of checked
 * constants.
 */
@Copyright
public class CheckBoxEnumControl extends AbstractButtonGroupControl {
	private final List<CFEnum> values;

	/**
	 * Makes a check box for each constant of the enum property.
	 * 
	 * @param uiElements the panels by enum label that a check box enables
	 * @param uiElementConstraints the layout constraints of the panels by ID
	 */
	public CheckBoxEnumControl(boolean showLabel, boolean addLabelSuffix, boolean labelAbove, int labelWidth,
			ValueDescriptor valueDescriptor, String resourceKey, String enumResourceKey,
			SwingResourceProvider resourceProvider, ControlManager controlManager, Map<String, UIElement> uiElements,
			Map<String, LayoutConstraints> uiElementConstraints, boolean useSubPanel, int rows, boolean layoutByRow,
			List<Object> focusComponents) {
		super(showLabel, addLabelSuffix, labelAbove, labelWidth, valueDescriptor, resourceKey, resourceProvider,
				controlManager, useSubPanel, rows, layoutByRow);
		// The cast requires an EnumerationValueDescriptor. The copied list fixes the order of
		// constants that the getters and setters walk.
		values = new ArrayList<CFEnum>(((EnumerationValueDescriptor<?>) valueDescriptor).getEnumValues());
		// Unlike the radio controls, no ButtonGroup is passed, so several boxes can be checked at
		// once. The enum keys fall back to resourceKey when enumResourceKey is null.
		List<JComponent> buttons = createButtonGroup(values, RadioEnumControl.getEnumResourceKeys(valueDescriptor,
				enumResourceKey == null ? resourceKey : enumResourceKey), resourceProvider, uiElements, null);
		focusComponents.addAll(getButtonMap().values());
		configureButtonLayout(buttons, uiElementConstraints);
	}

	@Override
	protected AbstractButton createChildButton(String resourceKey, SwingResourceProvider resourceProvider) {
		JCheckBox checkBox = new JCheckBox();
		UIUtilities.getInstance().configureButton(checkBox, resourceKey, resourceProvider);
		return checkBox;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// The base control's enabled state does not reach the boxes, so each one is set here.
		super.setEnabled(enabled);
		for (AbstractButton button : getButtonMap().values()) {
			button.setEnabled(enabled);
		}
	}

	public Object getControlValue() {
		// The result is an unordered set, and it is empty when no box is checked.
		Set<CFEnum> selected = new HashSet<CFEnum>();
		for (CFEnum value : values) {
			if (getButtonMap().get(value.toString()).isSelected()) {
				selected.add(value);
			}
		}
		return selected;
	}

	public void setControlValue(Object value) {
		// A value that is not a collection is wrapped, so null clears every box. A constant is
		// checked if the value holds either the constant itself or its label, so a list of label
		// strings also works.
		Collection<?> selected = value instanceof Collection ? (Collection<?>) value : Collections.singleton(value);
		for (CFEnum constant : values) {
			getButtonMap().get(constant.toString()).setSelected(selected.contains(constant)
					|| selected.contains(constant.getLabel()));
		}
	}

	@Override
	public void itemStateChanged(ItemEvent event) {
		// The event names the property, not the box that changed.
		fireControlValueChangedEvent(getPropertyName());
	}
}
