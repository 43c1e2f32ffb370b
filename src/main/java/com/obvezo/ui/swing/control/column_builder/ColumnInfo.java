package com.obvezo.ui.swing.control.column_builder;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.data.FieldFilter;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * The columns of a column builder control: for each, its property, header and field filters.
 */
@Copyright
public class ColumnInfo {

	private final List<Column> columns = new ArrayList<Column>();

	/**
	 * The settings of one column.
	 */
	static class Column {
		String property;
		String resourceKey;
		FieldFilter fieldFilter;
		FieldFilter fieldRoleFilter;
		List<String> includes;
		Color foreground;
		Color background;
		boolean useHeaderGradient = true;
	}

	/**
	 * Adds (or replaces) the column at an index.
	 * 
	 * @param index the column index
	 * @param property the effect property the column edits
	 */
	public void addColumn(int index, String property) {
		while (columns.size() <= index) {
			columns.add(new Column());
		}
		columns.get(index).property = property;
	}

	List<Column> getColumns() {
		return columns;
	}

	public void setResourceKey(int index, String resourceKey) {
		columns.get(index).resourceKey = resourceKey;
	}

	public void setFieldFilter(int index, FieldFilter fieldFilter) {
		columns.get(index).fieldFilter = fieldFilter;
	}

	public void setFieldRoleFilter(int index, FieldFilter fieldRoleFilter) {
		columns.get(index).fieldRoleFilter = fieldRoleFilter;
	}

	public void setIncludes(int index, List<String> includes) {
		columns.get(index).includes = includes;
	}

	public void setFgColor(int index, Color foreground) {
		columns.get(index).foreground = foreground;
	}

	public void setBgColor(int index, Color background) {
		columns.get(index).background = background;
	}

	public void setUseHeaderGradient(int index, boolean useHeaderGradient) {
		columns.get(index).useHeaderGradient = useHeaderGradient;
	}
}
