package com.obvezo.core.property.descriptor;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.ValueType;

/**
 * Describes a date, time or timestamp property.
 */
@Copyright
public class DateProperty extends DefaultProperty {

	public DateProperty(String name, ValueType valueType, boolean collection) {
		super(name, valueType, collection);
	}
}
