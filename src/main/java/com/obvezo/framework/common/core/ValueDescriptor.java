package com.obvezo.framework.common.core;

import com.obvezo.copyright.Copyright;

/**
 * Describes the values of one property: its name, type, resource key and default.
 */
@Copyright
public interface ValueDescriptor {
	String getName();

	ValueType getValueType();

	/** @return the resource key of the property's label, or null */
	String getResourceKey();

	/** @return true if the value is a collection of values of the value type */
	boolean isCollection();

	Object getDefaultValue();
}
