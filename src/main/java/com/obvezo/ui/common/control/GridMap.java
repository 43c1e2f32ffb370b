package com.obvezo.ui.common.control;

import com.obvezo.copyright.Copyright;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid cells (row, column, width) of the parts of a composite control, in order.
 */
@Copyright
public class GridMap {

	/** No cells: the parts are laid out row by row. */
	public static final GridMap EMPTY = new GridMap("");

	private final List<int[]> cells = new ArrayList<int[]>();

	/**
	 * Reads cells written as "row,column[,width]" separated by ";".
	 * 
	 * @param cellList the cells
	 */
	public GridMap(String cellList) {
		for (String cell : cellList.split(";")) {
			String[] values = cell.trim().split("\\s*,\\s*");
			if (values.length >= 2) {
				cells.add(new int[] { Integer.parseInt(values[0]), Integer.parseInt(values[1]),
						values.length > 2 ? Integer.parseInt(values[2]) : 1 });
			}
		}
	}

	public int size() {
		return cells.size();
	}

	public int getRowAt(int index) {
		return cells.get(index)[0];
	}

	public int getColumnAt(int index) {
		return cells.get(index)[1];
	}

	public int getWidthAt(int index) {
		return cells.get(index)[2];
	}
}
