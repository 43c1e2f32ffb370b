package com.obvezo.framework.common.data;

import com.obvezo.copyright.Copyright;

import java.util.Iterator;

/**
 * The fields of a data set.
 */
@Copyright
public interface DataModel {
	int getFieldCount();

	String getFieldName(int index);

	/** @return the named field, or null if there is none */
	Field getField(String fieldName);

	/**
	 * @param useLabels sort by label (the name where a field has none) rather than by name
	 */
	Iterator<Field> fieldIterator(FieldSortMode mode, FieldSortDirection direction, boolean useLabels);
}
