package com.obvezo.framework.common.core;

import com.obvezo.copyright.Copyright;

/**
 * Gives the localized resources (strings and labels) of an extension or of the framework.
 */
@Copyright
public interface ResourceProvider {
	/** @return the string of the key, or null if there is none */
	String getString(String key);

	/** @return the label that the key names, or null if there is none */
	String getLabel(String key);
}
