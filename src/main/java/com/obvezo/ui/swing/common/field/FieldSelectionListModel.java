package com.obvezo.ui.swing.common.field;

import com.obvezo.copyright.Copyright;

import java.util.List;

/**
 * A field list model that holds the fields a user has selected.
 */
@Copyright
public interface FieldSelectionListModel extends FieldListModel {
	/**
	 * Returns the names of the selected fields.
	 */
	List<String> getSelectedFields();

	/**
	 * Replaces the selection with these field names.
	 */
	void setSelectedFields(List<String> fields);
}
