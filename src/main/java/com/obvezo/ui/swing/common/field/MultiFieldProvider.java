package com.obvezo.ui.swing.common.field;

import com.obvezo.copyright.Copyright;

import java.util.List;

/**
 * A control that provides the field names of each of its several properties.
 */
@Copyright
public interface MultiFieldProvider extends FieldProvider {
	/**
	 * Returns the field names the control holds for the named property.
	 */
	List<String> getFieldNames(String propertyName);
}
