package com.obvezo.ui.common.control;

import com.obvezo.copyright.Copyright;

import java.util.List;

/**
 * Passes the control events of a UI to the listeners its ControlListeners specification names.
 */
@Copyright
public abstract class ControlListeners implements ControlListener {

	private boolean processControlEvents;

	/**
	 * Turns the passing of control events on or off; it is off while the UI is built and loaded.
	 * 
	 * @param processControlEvents true to pass events on
	 */
	public void setProcessControlEvents(boolean processControlEvents) {
		this.processControlEvents = processControlEvents;
	}

	public boolean isProcessControlEvents() {
		return processControlEvents;
	}

	/**
	 * Listens to the UI's focusable components that the factory collected while building the UI.
	 * 
	 * @param additionalControlListenerProviders the components
	 */
	public abstract void addControlListenerProviders(List<Object> additionalControlListenerProviders);
}
