package com.obvezo.framework.ui.common;

import com.obvezo.copyright.Copyright;

import java.util.HashMap;
import java.util.Map;

/**
 * A request that an element of an extension object's user interface makes of the host, with named properties.
 */
@Copyright
public class UICallbackRequest {
	private final String type;
	private final String sourceID;
	private final Map<String, Object> properties = new HashMap<String, Object>();

	public void setProperty(String name, Object value) {
		properties.put(name, value);
	}

	public Object getProperty(String name) {
		return properties.get(name);
	}

	public UICallbackRequest(String type, String sourceID) {
		this.type = type;
		this.sourceID = sourceID;
	}

	public String getType() {
		return type;
	}

	/**
	 * Gives the ID of the user interface element that made the request.
	 * 
	 * @return the ID
	 */
	public String getSourceID() {
		return sourceID;
	}
}
