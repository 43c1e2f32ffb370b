package com.obvezo.core.application.callback;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.extension.Feature;
import com.obvezo.framework.common.session.SessionCallbackType;

import java.util.HashMap;
import java.util.Map;

/**
 * A request that the framework makes of the host's session: a type, a value and named properties.
 */
@Copyright
public class SessionCallbackRequest {
	private final SessionCallbackType type;
	private final String value;
	private final Feature feature;
	private final Map<String, String> properties = new HashMap<String, String>();

	public SessionCallbackRequest(SessionCallbackType type, String value) {
		this(type, value, null);
	}

	public SessionCallbackRequest(SessionCallbackType type, String value, Feature feature) {
		this.type = type;
		this.value = value;
		this.feature = feature;
	}

	public SessionCallbackType getType() {
		return type;
	}

	/**
	 * Gives the request's value, such as the help topic or the text to check.
	 * 
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Gives the feature the request comes from.
	 * 
	 * @return the feature, or null
	 */
	public Feature getFeature() {
		return feature;
	}

	public void setProperty(String name, String propertyValue) {
		properties.put(name, propertyValue);
	}

	public String getProperty(String name) {
		return properties.get(name);
	}
}
