package com.obvezo.ui.common.control;

import com.obvezo.copyright.Copyright;

import java.util.Collection;

/**
 * A control that shows and edits the values of one or more properties of a feature.
 */
@Copyright
public interface Control extends ConditionallyEnabled, ConditionallyVisible {

	/**
	 * Returns the names of the properties this control edits.
	 * 
	 * @return the property names
	 */
	Collection<String> getPropertyNames();

	Object getControlValue(String propertyName);

	void setControlValue(String propertyName, Object value);

	void addControlListener(ControlListener listener);

	void removeControlListener(ControlListener listener);

	boolean isEnabled();

	void setEnabled(boolean enabled);

	boolean isVisible();

	void setVisible(boolean visible);

	/** Starts listening to the control's components and the controls it depends on, once all controls exist. */
	void attachToDependents();

	/** Stops listening to the control's components and the controls it depends on. */
	void detachFromDependents();
}
