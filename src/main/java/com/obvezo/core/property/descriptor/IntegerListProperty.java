package com.obvezo.core.property.descriptor;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.ValueType;

/**
 * Describes a property whose value is a list of integers.
 */
@Copyright
public class IntegerListProperty extends ListProperty {

	public IntegerListProperty(String name) {
		super(name, ValueType.INTEGER);
	}
}
