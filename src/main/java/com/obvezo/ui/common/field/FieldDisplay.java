package com.obvezo.ui.common.field;

import com.obvezo.copyright.Copyright;

/**
 * The ways a field list shows its fields.
 */
@Copyright
public class FieldDisplay {

	/**
	 * Shows a field by its name, its label, or both.
	 */
	public enum NameStyle {
		name, label, labelAndName
	}

	/**
	 * The icon shown beside a field.
	 */
	public enum IconStyle {
		measure
	}
}
