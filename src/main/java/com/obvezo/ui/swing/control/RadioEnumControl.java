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

import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JRadioButton;

/**
 * A group of radio buttons, one for each constant of an enum property; a button may enable a panel of
 * elements shown with it.
 */
@Copyright
public class RadioEnumControl extends AbstractButtonGroupControl {
	private final List<CFEnum> values;
	private final int insets;

	/**
	 * Makes a radio button for each constant of the enum property.
	 * 
	 * @param uiElements the panels by enum label that a button enables
	 * @param uiElementConstraints the layout constraints of the panels by ID
	 * @param insets the margin around each radio button
	 */
	public RadioEnumControl(boolean showLabel, boolean addLabelSuffix, boolean labelAbove, int labelWidth,
			ValueDescriptor valueDescriptor, String resourceKey, String enumResourceKey,
			SwingResourceProvider resourceProvider, ControlManager controlManager, Map<String, UIElement> uiElements,
			Map<String, LayoutConstraints> uiElementConstraints, boolean useSubPanel, int rows, boolean layoutByRow,
			List<Object> focusComponents, int insets) {
		super(showLabel, addLabelSuffix, labelAbove, labelWidth, valueDescriptor, resourceKey, resourceProvider,
				controlManager, useSubPanel, rows, layoutByRow);
		this.insets = insets;
		values = new ArrayList<CFEnum>(((EnumerationValueDescriptor<?>) valueDescriptor).getEnumValues());
		List<JComponent> buttons = createButtonGroup(values, getEnumResourceKeys(valueDescriptor,
				enumResourceKey == null ? resourceKey : enumResourceKey), resourceProvider, uiElements, new ButtonGroup());
		focusComponents.addAll(getButtonMap().values());
		configureButtonLayout(buttons, uiElementConstraints);
	}

	/** Returns the resource key of each constant: the descriptor's, else the prefix, a dot and its label. */
	static List<String> getEnumResourceKeys(ValueDescriptor valueDescriptor, String prefix) {
		EnumerationValueDescriptor<?> descriptor = (EnumerationValueDescriptor<?>) valueDescriptor;
		List<String> keys = new ArrayList<String>();
		for (CFEnum value : descriptor.getEnumValues()) {
			String key = descriptor.getResourceKey(value);
			keys.add(key != null ? key : prefix + "." + value.getLabel());
		}
		return keys;
	}

	/** Makes a radio button with the label of the key and the control's margin. */
	static AbstractButton createRadioButton(String resourceKey, SwingResourceProvider resourceProvider, int insets) {
		JRadioButton button = new JRadioButton();
		UIUtilities.getInstance().configureButton(button, resourceKey, resourceProvider);
		if (insets > 0) {
			button.setMargin(new Insets(insets, insets, insets, insets));
		}
		return button;
	}

	@Override
	protected AbstractButton createChildButton(String resourceKey, SwingResourceProvider resourceProvider) {
		return createRadioButton(resourceKey, resourceProvider, insets);
	}

	public Object getControlValue() {
		for (CFEnum value : values) {
			if (getButtonMap().get(value.toString()).isSelected()) {
				return value;
			}
		}
		return null;
	}

	public void setControlValue(Object value) {
		AbstractButton button = getButtonMap().get(String.valueOf(value));
		if (button != null) {
			button.setSelected(true);
		}
	}
}
