package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.data.Field;
import com.obvezo.framework.common.data.FieldFilter;
import com.obvezo.framework.common.data.MeasurementType;
import com.obvezo.framework.common.data.RoleType;
import com.obvezo.framework.common.data.StorageType;
import com.obvezo.framework.common.extension.XMLElement;

import java.util.List;

/**
 * The attributes of an element that offers fields: the measurement, storage and role of the fields it allows,
 * and the lists of included and excluded controls. A list attribute holds names separated by spaces or commas;
 * an empty list allows all.
 */
@Copyright
public interface FieldFilterSpec extends XMLElement {

	default List<String> getIncludesList() {
		return AbstractSpecificationElement.getList(getStringAttribute("includes"));
	}

	default List<String> getExcludesList() {
		return AbstractSpecificationElement.getList(getStringAttribute("excludes"));
	}

	default List<MeasurementType> getMeasurementTypeList() {
		return AbstractSpecificationElement.getEnumList(getStringAttribute("measurement"), MeasurementType.class);
	}

	/**
	 * Makes a filter that lets through the fields of the allowed measurement and storage types.
	 * 
	 * @return the filter
	 */
	default FieldFilter getFieldFilter() {
		final List<MeasurementType> measurements = getMeasurementTypeList();
		final List<StorageType> storages = AbstractSpecificationElement.getEnumList(getStringAttribute("storage"), StorageType.class);
		return new FieldFilter() {
			public boolean include(Field field) {
				return (measurements.isEmpty() || measurements.contains(field.getFieldMeasurement()))
						&& (storages.isEmpty() || storages.contains(field.getFieldStorage()));
			}
		};
	}

	/**
	 * Makes a filter that lets through the fields of the allowed roles (the "role" attribute).
	 * 
	 * @return the filter
	 */
	default FieldFilter getRoleFieldFilter() {
		final List<RoleType> roles = AbstractSpecificationElement.getEnumList(getStringAttribute("role"), RoleType.class);
		return new FieldFilter() {
			public boolean include(Field field) {
				return roles.isEmpty() || roles.contains(field.getFieldRole());
			}
		};
	}
}
