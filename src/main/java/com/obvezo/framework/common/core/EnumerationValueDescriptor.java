package com.obvezo.framework.common.core;

import com.obvezo.copyright.Copyright;

import java.util.List;

/**
 * Describes a property whose values are constants of an enumeration.
 */
@Copyright
public interface EnumerationValueDescriptor<T extends CFEnum> extends ValueDescriptor {
	/**
	 * Gives the allowed constants, in the order they are shown.
	 * 
	 * @return the constants
	 */
	List<T> getEnumValues();

	/**
	 * Gives the resource key of the label of one constant.
	 * 
	 * @return the key, or null
	 */
	String getResourceKey(CFEnum value);
}
