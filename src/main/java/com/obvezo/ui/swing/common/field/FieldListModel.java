package com.obvezo.ui.swing.common.field;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.data.Field;
import com.obvezo.ui.common.field.FieldDisplay;

/**
 * A list model of field names that resolves them to the fields of a data model.
 */
@Copyright
public interface FieldListModel {
	/** Returns the named field, or null if the data model does not hold it. */
	Field getField(String fieldName);

	FieldDisplay.NameStyle getNameStyle();

	/** Tells whether the value stands for "no field selected". */
	boolean isEmptySelectionValue(Object value);
}
