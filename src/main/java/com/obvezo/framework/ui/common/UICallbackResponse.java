package com.obvezo.framework.ui.common;

import com.obvezo.copyright.Copyright;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's answer to a user interface callback request, as named properties.
 */
@Copyright
public class UICallbackResponse {
	private final Map<String, Object> properties = new HashMap<String, Object>();

	public void setProperty(String name, Object value) {
		properties.put(name, value);
	}

	public Object getProperty(String name) {
		return properties.get(name);
	}

	public boolean containsProperty(String name) {
		return properties.containsKey(name);
	}
}
