package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

import java.util.List;

/**
 * The specification of a table that edits a list property: its column widths and the attributes its columns show.
 */
@Copyright
public abstract class AbstractTableControlSpec extends AbstractPropertyControlSpec {

	/** @return the widths of the columns in pixels (the "columnWidths" attribute), or null */
	public int[] getColumnWidths() {
		List<String> widths = getList(getStringAttribute("columnWidths"));
		return widths.isEmpty() ? null : widths.stream().mapToInt(Integer::parseInt).toArray();
	}

	/** @return the names of the structure attributes the columns show (the "columnAttributes" attribute) */
	public List<String> getColumnAttributeList() {
		return getList(getStringAttribute("columnAttributes"));
	}
}
