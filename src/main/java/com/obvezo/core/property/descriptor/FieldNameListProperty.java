package com.obvezo.core.property.descriptor;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.ValueType;

/**
 * Describes a property whose value is a list of field names.
 */
@Copyright
public class FieldNameListProperty extends ListProperty {

	public FieldNameListProperty(String name) {
		super(name, ValueType.FIELD_NAME);
	}
}
