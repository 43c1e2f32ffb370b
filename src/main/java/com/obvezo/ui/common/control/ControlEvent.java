package com.obvezo.ui.common.control;

import com.obvezo.copyright.Copyright;

import java.util.EventObject;

/**
 * The event a control sends to its listeners when the value or the selection of a property changes.
 */
@Copyright
public class ControlEvent extends EventObject {

	private final String propertyName;

	public ControlEvent(Control control, String propertyName) {
		super(control);
		this.propertyName = propertyName;
	}

	public Control getControl() {
		return (Control) getSource();
	}

	public String getPropertyName() {
		return propertyName;
	}
}
