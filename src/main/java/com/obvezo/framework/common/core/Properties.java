package com.obvezo.framework.common.core;

import com.obvezo.copyright.Copyright;

/**
 * A set of named property values, such as the application's properties.
 */
@Copyright
public interface Properties {
	Object getProperty(String name);

	/**
	 * Sets the value that getProperty gives for the same name.
	 */
	void setProperty(String name, Object value);
}
