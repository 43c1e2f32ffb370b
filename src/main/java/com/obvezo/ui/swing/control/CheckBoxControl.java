package com.obvezo.ui.swing.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.CFEnum;
import com.obvezo.framework.common.core.EnumerationValueDescriptor;
import com.obvezo.framework.common.core.ValueDescriptor;
import com.obvezo.framework.common.core.ValueType;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.control.ControlManager;
import com.obvezo.ui.swing.UIUtilities;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * A check box bound to a property: a boolean, or the given true and false values (strings or enum labels).
 */
@Copyright
public class CheckBoxControl extends AbstractSingleSwingControl implements ItemListener {
	private final JCheckBox checkBox = new JCheckBox();
	private final String trueValue;
	private final String falseValue;

	/**
	 * Makes a check box bound to the property.
	 * 
	 * @param showLabel whether the check box shows the label of the resource key
	 * @param trueValue the value when checked, or null for a boolean value
	 * @param falseValue the value when not checked
	 */
	public CheckBoxControl(ValueDescriptor valueDescriptor, String resourceKey, SwingResourceProvider resourceProvider,
			ControlManager controlManager, boolean showLabel, List<Object> focusComponents, String trueValue,
			String falseValue) {
		// This control shows no separate label; the label goes on the check box itself.
		super(false, false, false, 0, valueDescriptor, resourceKey, resourceProvider, controlManager);
		// An empty true value is treated as null, which makes the control boolean.
		this.trueValue = trueValue == null || trueValue.length() == 0 ? null : trueValue;
		this.falseValue = falseValue;
		if (showLabel) {
			UIUtilities.getInstance().configureButton(checkBox, resourceKey, resourceProvider);
		}
		focusComponents.add(checkBox);
		setLayoutComponents(new JComponent[] { checkBox });
	}

	public Object getControlValue() {
		if (trueValue == null) {
			return Boolean.valueOf(checkBox.isSelected());
		}
		// An unchecked box with a null false value yields null, unless the type is BOOLEAN, where
		// it yields FALSE.
		String value = checkBox.isSelected() ? trueValue : falseValue;
		if (getValueDescriptor() instanceof EnumerationValueDescriptor) {
			// The value must equal an enum label exactly; no match gives null.
			for (CFEnum constant : ((EnumerationValueDescriptor<?>) getValueDescriptor()).getEnumValues()) {
				if (constant.getLabel().equals(value)) {
					return constant;
				}
			}
			return null;
		}
		// For a BOOLEAN type, only a value reading "true" (in any case) gives TRUE.
		return getValueDescriptor().getValueType() == ValueType.BOOLEAN ? Boolean.valueOf(value) : value;
	}

	public void setControlValue(Object value) {
		// A null value becomes "null", which leaves the box unchecked unless the true value is
		// "null".
		String text = value instanceof CFEnum ? ((CFEnum) value).getLabel() : String.valueOf(value);
		// In boolean mode only Boolean.TRUE or the string "true" checks the box.
		checkBox.setSelected(text.equals(trueValue == null ? Boolean.TRUE.toString() : trueValue));
	}

	@Override
	protected void addAsComponentListener() {
		checkBox.addItemListener(this);
	}

	@Override
	protected void removeAsComponentListener() {
		checkBox.removeItemListener(this);
	}

	public void itemStateChanged(ItemEvent event) {
		fireControlValueChangedEvent(getPropertyName());
	}
}
