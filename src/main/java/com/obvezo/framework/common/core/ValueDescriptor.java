package com.obvezo.framework.common.core;

import com.obvezo.copyright.Copyright;

/**
 * Describes the values of one property: its name, type, resource key and default.
 */
@Copyright
public interface ValueDescriptor {
	String getName();

	ValueType getValueType();

	String getResourceKey();

	/**
	 * Tells whether the value is a collection of values of the value type.
	 * 
	 * @return true for a collection
	 */
	boolean isCollection();

	Object getDefaultValue();
}
