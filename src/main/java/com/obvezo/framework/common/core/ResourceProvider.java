package com.obvezo.framework.common.core;

import com.obvezo.copyright.Copyright;

/**
 * Gives the localized resources (strings and labels) of an extension or of the framework.
 */
@Copyright
public interface ResourceProvider {
	/**
	 * Both look up a localized text by its resource key.
	 */
	String getString(String key);

	String getLabel(String key);
}
