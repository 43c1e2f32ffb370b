package com.obvezo.ui.swing.common.table;

import com.obvezo.copyright.Copyright;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JTable;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * Table model with one row for each entry of a list, whose rows can be inserted, removed and moved.
 * 
 * @param <T> the type of the entries
 */
@Copyright
public abstract class AbstractRowEditableTableModel<T> extends AbstractTableModel implements RowEditable {

	private List<T> list;
	private final boolean readOnly;

	/**
	 * Creates the model.
	 * 
	 * @param list the entries (copied)
	 * @param readOnly true if no cell can be edited
	 */
	protected AbstractRowEditableTableModel(List<? extends T> list, boolean readOnly) {
		this.list = new ArrayList<T>(list);
		this.readOnly = readOnly;
	}

	/**
	 * Creates the entry that a new row holds.
	 * 
	 * @return a new entry
	 */
	protected abstract T createDefaultEntry();

	public List<T> getList() {
		return list;
	}

	/**
	 * Replaces the entries.
	 * 
	 * @param list the new entries (copied)
	 */
	public void setList(List<? extends T> list) {
		this.list = new ArrayList<T>(list);
		fireTableDataChanged();
	}

	@Override
	public int getRowCount() {
		return list.size();
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return !readOnly;
	}

	public Object getRowValue(int row) {
		return list.get(row);
	}

	/**
	 * Inserts a new default entry.
	 * 
	 * @param row the index of the new row
	 */
	public void insertDefaultEntryAt(int row) {
		list.add(row, createDefaultEntry());
		fireTableRowsInserted(row, row);
	}

	public void removeEntriesAt(int[] rows) {
		int[] sorted = rows.clone();
		Arrays.sort(sorted);
		for (int index = sorted.length - 1; index >= 0; index--) {
			list.remove(sorted[index]);
			fireTableRowsDeleted(sorted[index], sorted[index]);
		}
	}

	public void moveToTop(int[] rows) {
		int[] movedRows = new int[rows.length];
		for (int index = 0; index < movedRows.length; index++) {
			movedRows[index] = index;
		}
		list.addAll(0, removeRows(rows));
		fireRowsMoved(movedRows);
	}

	public void moveUp(int[] rows) {
		int[] sorted = rows.clone();
		Arrays.sort(sorted);
		int top = 0;
		for (int index = 0; index < sorted.length; index++) {
			if (sorted[index] > top) {
				Collections.swap(list, sorted[index], sorted[index] - 1);
				sorted[index]--;
			} else {
				top++;
			}
		}
		fireRowsMoved(sorted);
	}

	public void moveDown(int[] rows) {
		int[] sorted = rows.clone();
		Arrays.sort(sorted);
		int bottom = list.size() - 1;
		for (int index = sorted.length - 1; index >= 0; index--) {
			if (sorted[index] < bottom) {
				Collections.swap(list, sorted[index], sorted[index] + 1);
				sorted[index]++;
			} else {
				bottom--;
			}
		}
		fireRowsMoved(sorted);
	}

	public void moveToBottom(int[] rows) {
		int[] movedRows = new int[rows.length];
		for (int index = 0; index < movedRows.length; index++) {
			movedRows[index] = list.size() - rows.length + index;
		}
		list.addAll(removeRows(rows));
		fireRowsMoved(movedRows);
	}

	/**
	 * Tells the listeners that the rows changed and selects the moved rows again in the tables that show the model.
	 * 
	 * @param movedRows the indices of the moved rows after the move
	 */
	private void fireRowsMoved(int[] movedRows) {
		fireTableDataChanged();
		for (TableModelListener listener : getTableModelListeners()) {
			if (listener instanceof JTable) {
				for (int row : movedRows) {
					((JTable)listener).addRowSelectionInterval(row, row);
				}
			}
		}
	}

	private List<T> removeRows(int[] rows) {
		int[] sorted = rows.clone();
		Arrays.sort(sorted);
		List<T> removed = new ArrayList<T>();
		for (int index = sorted.length - 1; index >= 0; index--) {
			removed.add(0, list.remove(sorted[index]));
		}
		return removed;
	}
}
