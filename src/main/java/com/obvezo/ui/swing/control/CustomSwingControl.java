package com.obvezo.ui.swing.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.ValueDescriptor;
import com.obvezo.framework.ui.swing.PropertyControlContext;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.framework.ui.swing.spi.PropertyControl;
import com.obvezo.ui.common.control.ControlManager;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Wraps the property control that an extension's own class provides.
 */
@Copyright
public class CustomSwingControl extends AbstractSingleSwingControl {
	private final PropertyControl propertyControl;

	public CustomSwingControl(boolean showLabel, boolean addLabelSuffix, boolean labelAbove, int labelWidth,
			ValueDescriptor valueDescriptor, String resourceKey, SwingResourceProvider resourceProvider,
			ControlManager controlManager, PropertyControl propertyControl) {
		super(showLabel, addLabelSuffix, labelAbove, labelWidth, valueDescriptor, resourceKey, resourceProvider,
				controlManager);
		this.propertyControl = propertyControl;
	}

	/**
	 * Initialises the extension's control and lays out its component.
	 *
	 * @param propertyName the property the control edits
	 * @param context the resources and session given to the control
	 */
	public void initPropertyControl(String propertyName, PropertyControlContext context) {
		propertyControl.initPropertyControl(propertyName, context);
		JComponent component = propertyControl.getUIComponent();
		if (getLabel() != null) {
			getLabel().setLabelFor(component);
		}
		setLayoutComponents(new JComponent[] { component });
		// the spi gives no way to remove the listener: it fires only while the control is attached
		propertyControl.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent event) {
				if (isAttached()) {
					fireControlValueChangedEvent(getPropertyName());
				}
			}
		});
	}

	public PropertyControl getPropertyControl() {
		return propertyControl;
	}

	public Object getControlValue() {
		return propertyControl.getPropertyValue();
	}

	public void setControlValue(Object value) {
		propertyControl.setPropertyValue(value);
	}

	@Override
	protected void addAsComponentListener() {
	}

	@Override
	protected void removeAsComponentListener() {
	}
}
