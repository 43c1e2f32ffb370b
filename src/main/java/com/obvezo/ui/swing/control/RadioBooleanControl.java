package com.obvezo.ui.swing.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.ValueDescriptor;
import com.obvezo.framework.ui.common.UIElement;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.control.ControlManager;
import com.obvezo.ui.common.control.LayoutConstraints;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;

/**
 * Two radio buttons, for the true and the false value of a boolean property.
 */
@Copyright
public class RadioBooleanControl extends AbstractButtonGroupControl {
	private final int insets;

	/**
	 * Makes the true and the false radio button.
	 * 
	 * @param uiElements the panels by value ("true", "false") that a button enables
	 * @param trueFirst whether the true button comes first
	 * @param insets the margin around each radio button
	 */
	public RadioBooleanControl(boolean showLabel, boolean addLabelSuffix, boolean labelAbove, int labelWidth,
			ValueDescriptor valueDescriptor, String resourceKey, SwingResourceProvider resourceProvider,
			ControlManager controlManager, Map<String, UIElement> uiElements,
			Map<String, LayoutConstraints> uiElementConstraints, boolean useSubPanel, int rows, boolean layoutByRow,
			String trueResourceKey, String falseResourceKey, boolean trueFirst, List<Object> focusComponents,
			int insets) {
		super(showLabel, addLabelSuffix, labelAbove, labelWidth, valueDescriptor, resourceKey, resourceProvider,
				controlManager, useSubPanel, rows, layoutByRow);
		this.insets = insets;
		List<JComponent> buttons = trueFirst
				? createButtonGroup(Arrays.asList(Boolean.TRUE, Boolean.FALSE),
						Arrays.asList(trueResourceKey, falseResourceKey), resourceProvider, uiElements, new ButtonGroup())
				: createButtonGroup(Arrays.asList(Boolean.FALSE, Boolean.TRUE),
						Arrays.asList(falseResourceKey, trueResourceKey), resourceProvider, uiElements, new ButtonGroup());
		focusComponents.addAll(getButtonMap().values());
		configureButtonLayout(buttons, uiElementConstraints);
	}

	@Override
	protected AbstractButton createChildButton(String resourceKey, SwingResourceProvider resourceProvider) {
		return RadioEnumControl.createRadioButton(resourceKey, resourceProvider, insets);
	}

	public Object getControlValue() {
		return Boolean.valueOf(getButtonMap().get(Boolean.TRUE.toString()).isSelected());
	}

	public void setControlValue(Object value) {
		getButtonMap().get(String.valueOf(Boolean.TRUE.toString().equals(String.valueOf(value)))).setSelected(true);
	}
}
