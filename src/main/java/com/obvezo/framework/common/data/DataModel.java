package com.obvezo.framework.common.data;

import com.obvezo.copyright.Copyright;

import java.util.Iterator;

/**
 * The fields of a data set.
 */
@Copyright
public interface DataModel {
	int getFieldCount();

	/**
	 * Names the field at a position among the getFieldCount fields.
	 */
	String getFieldName(int index);

	Field getField(String fieldName);

	/**
	 * Gives the fields in a sort order.
	 * 
	 * @param useLabels sort by label (the name where a field has none) rather than by name
	 */
	Iterator<Field> fieldIterator(FieldSortMode mode, FieldSortDirection direction, boolean useLabels);
}
