// Stand-in for a field of the host application's data set.
package com.obvezo.stubs;

import com.obvezo.framework.common.data.Field;
import com.obvezo.framework.common.data.MeasurementType;
import com.obvezo.framework.common.data.RoleType;
import com.obvezo.framework.common.data.StorageType;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One field of the data set, as read from fields.txt.
 */
public class StubField implements Field {
	private final String name;
	private final String label;
	private final MeasurementType measurement;
	private final RoleType role;
	private final StorageType storage;
	private final Map<String, String> values = new LinkedHashMap<String, String>();

	public StubField(String name, String label, MeasurementType measurement, RoleType role, StorageType storage) {
		this.name = name;
		this.label = label;
		this.measurement = measurement;
		this.role = role;
		this.storage = storage;
	}

	public String getFieldName() {
		return name;
	}

	public String getFieldLabel() {
		return label;
	}

	public MeasurementType getFieldMeasurement() {
		return measurement;
	}

	public RoleType getFieldRole() {
		return role;
	}

	public StorageType getFieldStorage() {
		return storage;
	}

	/** Returns the field's values in file order, each with its label or null. */
	public Map<String, String> getValues() {
		return values;
	}

	public String toString() {
		return name;
	}
}
