package com.obvezo.core.property.descriptor;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.CollectionValueDescriptor;
import com.obvezo.framework.common.core.ValueType;

/**
 * Describes a property whose value is a list of values of one value type.
 */
@Copyright
public class ListProperty extends DefaultProperty implements CollectionValueDescriptor {

	public ListProperty(String name, ValueType valueType) {
		super(name, valueType, true);
	}
}
