package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

import java.util.List;

/**
 * The specification of a table that edits a list property: its column widths and the attributes its columns show.
 */
@Copyright
public abstract class AbstractTableControlSpec extends AbstractPropertyControlSpec {

	/**
	 * Gives the widths of the columns in pixels (the "columnWidths" attribute).
	 * 
	 * @return the widths, or null
	 */
	public int[] getColumnWidths() {
		List<String> widths = getList(getStringAttribute("columnWidths"));
		if (widths.isEmpty()) {
			return null;
		}
		int[] columnWidths = new int[widths.size()];
		for (int index = 0; index < columnWidths.length; index++) {
			columnWidths[index] = Integer.parseInt(widths.get(index));
		}
		return columnWidths;
	}

	/**
	 * Gives the names of the structure attributes the columns show (the "columnAttributes" attribute).
	 * 
	 * @return the names
	 */
	public List<String> getColumnAttributeList() {
		return getList(getStringAttribute("columnAttributes"));
	}
}
