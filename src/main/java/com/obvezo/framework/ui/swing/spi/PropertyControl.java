package com.obvezo.framework.ui.swing.spi;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.ui.swing.PropertyControlContext;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

/**
 * A control that an extension's own class provides to edit one property.
 */
@Copyright
public interface PropertyControl {
	void initPropertyControl(String propertyName, PropertyControlContext context);

	JComponent getUIComponent();

	Object getPropertyValue();

	void setPropertyValue(Object value);

	/** Adds a listener told when the user changes the value. */
	void addChangeListener(ChangeListener listener);
}
