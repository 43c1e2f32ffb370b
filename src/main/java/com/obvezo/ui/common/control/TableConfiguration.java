package com.obvezo.ui.common.control;

import com.obvezo.copyright.Copyright;

/**
 * The layout configuration of a table: its visible row count and column widths.
 */
@Copyright
public class TableConfiguration {

	private int visibleRowCount;
	private int[] columnWidths;

	public int getVisibleRowCount() {
		return visibleRowCount;
	}

	public void setVisibleRowCount(int visibleRowCount) {
		this.visibleRowCount = visibleRowCount;
	}

	public int[] getColumnWidths() {
		return columnWidths;
	}

	public void setColumnWidths(int[] columnWidths) {
		this.columnWidths = columnWidths;
	}
}
