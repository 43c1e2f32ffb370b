package com.obvezo.framework.ui.swing;

import com.obvezo.copyright.Copyright;

import java.util.EventObject;

/**
 * An event of an extension object's Swing user interface that its display panels respond to.
 */
@Copyright
public class SwingUIEvent extends EventObject {
	/** The kinds of event. */
	public enum EventType {
		apply
	}

	private final EventType eventType;

	public SwingUIEvent(Object source, EventType eventType) {
		super(source);
		this.eventType = eventType;
	}

	public EventType getEventType() {
		return eventType;
	}
}
