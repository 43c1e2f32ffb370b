package com.obvezo.framework.common.data;

import com.obvezo.copyright.Copyright;

/**
 * One field (variable) of a data model.
 */
@Copyright
public interface Field {
	String getFieldName();

	/** @return the field's label, or null if it has none */
	String getFieldLabel();

	MeasurementType getFieldMeasurement();

	RoleType getFieldRole();

	StorageType getFieldStorage();
}
