package com.obvezo.framework.common.core;

import com.obvezo.copyright.Copyright;

/**
 * Gives the value descriptor of each property of an object.
 */
@Copyright
public interface ValueDescriptorProvider {
	/** @return the descriptor of the named property, or null if there is no such property */
	ValueDescriptor getPropertyValueDescriptor(String propertyName);
}
