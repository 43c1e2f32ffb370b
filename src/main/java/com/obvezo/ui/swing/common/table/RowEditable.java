package com.obvezo.ui.swing.common.table;

import com.obvezo.copyright.Copyright;

/**
 * A table model whose rows can be removed and moved by the row indices selected in the table.
 */
@Copyright
public interface RowEditable {

	/**
	 * Returns the value shown by a row.
	 * 
	 * @param row the row index
	 * @return the row's value
	 */
	Object getRowValue(int row);

	void removeEntriesAt(int[] rows);

	void moveToTop(int[] rows);

	void moveUp(int[] rows);

	void moveDown(int[] rows);

	void moveToBottom(int[] rows);
}
