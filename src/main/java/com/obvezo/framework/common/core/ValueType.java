package com.obvezo.framework.common.core;

import com.obvezo.copyright.Copyright;

/**
 * The type of a property value, or of each element of a collection value.
 */
@Copyright
public enum ValueType implements CFEnum {
	BOOLEAN, INTEGER, DOUBLE, STRING, DATE, TIME, TIMESTAMP, ENUM, FIELD_NAME, NEW_FIELD_NAME, STRUCTURE, EFFECT_STRUCTURE
}
