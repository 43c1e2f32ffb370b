package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

/**
 * The specification of a table that edits a list or structure map property.
 */
@Copyright
public class TableControlSpecification extends AbstractTableControlSpec {

	@Override
	protected Object getDefault(String attributeName) {
		switch (attributeName) {
		case "showNewButton":
		case "showDeleteButton":
		case "allowRowReorder":
			return Boolean.TRUE;
		default:
			return super.getDefault(attributeName);
		}
	}
}
