package com.obvezo.ui.swing.common.table;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.CollectionValueDescriptor;
import com.obvezo.framework.common.core.ValueType;

import java.util.LinkedList;

/**
 * Table model with one column that shows the values of a list property of simple values.
 */
@Copyright
public class DefaultListPropertyTableModel extends AbstractRowEditableTableModel<Object> {

	private final String columnName;
	private final ValueType valueType;

	/**
	 * Creates the model.
	 * 
	 * @param columnName the column header
	 * @param listProperty the list property shown
	 * @param readOnly true if the values cannot be edited
	 */
	public DefaultListPropertyTableModel(String columnName, CollectionValueDescriptor listProperty, boolean readOnly) {
		super(new LinkedList<Object>(), readOnly);
		this.columnName = columnName;
		this.valueType = listProperty.getValueType();
	}

	@Override
	protected Object createDefaultEntry() {
		switch (valueType) {
		case BOOLEAN:
			return Boolean.FALSE;
		case INTEGER:
			return Integer.valueOf(0);
		case DOUBLE:
			return Double.valueOf(0);
		default:
			return "";
		}
	}

	@Override
	public int getColumnCount() {
		return 1;
	}

	@Override
	public String getColumnName(int column) {
		return columnName;
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return createDefaultEntry().getClass();
	}

	@Override
	public Object getValueAt(int row, int column) {
		return getList().get(row);
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		getList().set(row, value);
		fireTableCellUpdated(row, column);
	}
}
