package com.obvezo.framework.common.core;

import com.obvezo.copyright.Copyright;

/**
 * Gives the value descriptor of each property of an object.
 */
@Copyright
public interface ValueDescriptorProvider {
	/**
	 * Gives the descriptor of one property, by the property's name.
	 */
	ValueDescriptor getPropertyValueDescriptor(String propertyName);
}
