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
	 * Makes a control bound to the value descriptor's property; the other parameters are those of
	 * {@link AbstractSwingControl}.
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
