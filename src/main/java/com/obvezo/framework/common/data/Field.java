package com.obvezo.framework.common.data;

import com.obvezo.copyright.Copyright;

/**
 * One field (variable) of a data model.
 */
@Copyright
public interface Field {
	String getFieldName();

	/**
	 * The label may be absent; sorting by label then uses the name.
	 */
	String getFieldLabel();

	MeasurementType getFieldMeasurement();

	RoleType getFieldRole();

	StorageType getFieldStorage();
}
