/*
 * Stores property values by name in a hash map, so setting a name again replaces its value and
 * reading a name never set gives null.
 */
package com.obvezo.core.property;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.Properties;

import java.util.HashMap;
import java.util.Map;

/**
 * A plain set of named property values.
 */
@Copyright
public class DefaultProperties implements Properties {

	private final Map<String, Object> values = new HashMap<String, Object>();

	public Object getProperty(String name) {
		return values.get(name);
	}

	public void setProperty(String name, Object value) {
		values.put(name, value);
	}
}
