package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;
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

	/** @return the names in the "includes" attribute */
	default List<String> getIncludesList() {
		return AbstractSpecificationElement.getList(getStringAttribute("includes"));
	}

	/** @return the names in the "excludes" attribute */
	default List<String> getExcludesList() {
		return AbstractSpecificationElement.getList(getStringAttribute("excludes"));
	}

	/** @return the measurement types in the "measurement" attribute */
	default List<MeasurementType> getMeasurementTypeList() {
		return AbstractSpecificationElement.getEnumList(getStringAttribute("measurement"), MeasurementType.class);
	}

	/** @return a filter that lets through the fields of the allowed measurement and storage types */
	default FieldFilter getFieldFilter() {
		List<MeasurementType> measurements = getMeasurementTypeList();
		List<StorageType> storages = AbstractSpecificationElement.getEnumList(getStringAttribute("storage"), StorageType.class);
		return field -> (measurements.isEmpty() || measurements.contains(field.getFieldMeasurement()))
				&& (storages.isEmpty() || storages.contains(field.getFieldStorage()));
	}

	/** @return a filter that lets through the fields of the allowed roles (the "role" attribute) */
	default FieldFilter getRoleFieldFilter() {
		List<RoleType> roles = AbstractSpecificationElement.getEnumList(getStringAttribute("role"), RoleType.class);
		return field -> roles.isEmpty() || roles.contains(field.getFieldRole());
	}
}
