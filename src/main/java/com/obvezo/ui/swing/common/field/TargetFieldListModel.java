package com.obvezo.ui.swing.common.field;

import com.obvezo.copyright.Copyright;

/**
 * The model of a target field list: it keeps the fields assigned to it, up to a maximum number.
 */
@Copyright
public class TargetFieldListModel extends MutableFieldListModel {
	private int maxFields = -1;

	/**
	 * Keeps the assigned fields rather than reading them from the data model; only notifies the views.
	 */
	@Override
	public void refreshContents() {
		setFieldNames(getFieldNames());
	}

	public int getMaxFields() {
		return maxFields;
	}

	public void setMaxFields(int maxFields) {
		this.maxFields = maxFields;
	}
}
