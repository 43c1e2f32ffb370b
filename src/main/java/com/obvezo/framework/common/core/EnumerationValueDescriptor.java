package com.obvezo.framework.common.core;

import com.obvezo.copyright.Copyright;

import java.util.List;

/**
 * Describes a property whose values are constants of an enumeration.
 */
@Copyright
public interface EnumerationValueDescriptor<T extends CFEnum> extends ValueDescriptor {
	/** @return the allowed constants, in the order they are shown */
	List<T> getEnumValues();

	/** @return the resource key of the label of one constant, or null */
	String getResourceKey(CFEnum value);
}
