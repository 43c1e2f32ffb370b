package com.obvezo.ui.swing.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.ValueDescriptor;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.control.ControlManager;
import com.obvezo.ui.common.control.SinglePropertyControl;

import java.util.Collection;
import java.util.Collections;

/**
 * Base class of the Swing controls bound to a single property, named by its value descriptor.
 */
@Copyright
public abstract class AbstractSingleSwingControl extends AbstractSwingControl implements SinglePropertyControl {
	private final ValueDescriptor valueDescriptor;

	/**
	 * @param showLabel whether a label is created from the resource key
	 * @param addLabelSuffix whether the label ends with the control separator
	 * @param labelAbove whether the label is laid out above the control
	 * @param labelWidth the number of grid columns of the label
	 * @param valueDescriptor the descriptor of the property the control is bound to
	 * @param resourceKey the resource key of the label
	 * @param resourceProvider the resources of the extension
	 * @param controlManager the control manager of the user interface
	 */
	public AbstractSingleSwingControl(boolean showLabel, boolean addLabelSuffix, boolean labelAbove, int labelWidth,
			ValueDescriptor valueDescriptor, String resourceKey, SwingResourceProvider resourceProvider,
			ControlManager controlManager) {
		super(showLabel, addLabelSuffix, labelAbove, labelWidth, valueDescriptor == null ? null
				: valueDescriptor.getName(), resourceKey, resourceProvider, controlManager);
		this.valueDescriptor = valueDescriptor;
	}

	public ValueDescriptor getValueDescriptor() {
		return valueDescriptor;
	}

	public abstract Object getControlValue();

	public abstract void setControlValue(Object value);

	public Collection<String> getPropertyNames() {
		return Collections.singletonList(getPropertyName());
	}

	public Object getControlValue(String propertyName) {
		return getControlValue();
	}

	public void setControlValue(String propertyName, Object value) {
		setControlValue(value);
	}
}
