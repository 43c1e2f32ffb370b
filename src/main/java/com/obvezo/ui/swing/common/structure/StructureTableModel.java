package com.obvezo.ui.swing.common.structure;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.property.descriptor.DefaultStructure;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.core.StructureDefinition;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.swing.UIUtilities;
import com.obvezo.ui.swing.common.table.AbstractRowEditableTableModel;

import java.util.List;

/**
 * Table model with one row for each structure of a list and one column for each shown attribute.
 */
@Copyright
public abstract class StructureTableModel extends AbstractRowEditableTableModel<Structure> {

	private final StructureDefinition structureDefinition;
	private final List<String> columnAttributes;
	private String[] columnNames;
	private String keyAttribute;

	/**
	 * Creates the model.
	 * 
	 * @param structures the structures (copied)
	 * @param readOnly true if no cell can be edited
	 * @param structureDefinition the definition of the structures
	 * @param columnAttributes the names of the attributes shown as columns, or null or empty for all of them
	 */
	@SuppressWarnings("unchecked")
	protected StructureTableModel(List<?> structures, boolean readOnly, StructureDefinition structureDefinition,
			List<String> columnAttributes) {
		super((List<Structure>) structures, readOnly);
		this.structureDefinition = structureDefinition;
		this.columnAttributes = columnAttributes == null || columnAttributes.isEmpty() ? null : columnAttributes;
	}

	/**
	 * Sets the column headers from the resources.
	 * 
	 * @param definition the definition whose attribute keys are used
	 * @param resourceProvider provider of the labels
	 * @param columnKeyPrefix prefix of the keys ("prefix.attributeName") of the attributes that have no key
	 */
	public void initialiseColumns(StructureDefinition definition, SwingResourceProvider resourceProvider,
			String columnKeyPrefix) {
		List<String> keys = UIUtilities.getInstance().getColumnResourceKeys(columnKeyPrefix, definition);
		columnNames = new String[getColumnCount()];
		for (int column = 0; column < columnNames.length; column++) {
			int index = getStructureIndex(column);
			String label = resourceProvider.getLabel(keys.get(index));
			columnNames[column] = label != null ? label : definition.getAttributeDescriptor(index).getName();
		}
		fireTableStructureChanged();
	}

	public StructureDefinition getStructureDefinition() {
		return structureDefinition;
	}

	/**
	 * Names the attribute whose values identify the structures; its column cannot be edited.
	 * 
	 * @param keyAttribute the attribute name
	 */
	public void setKeyAttribute(String keyAttribute) {
		this.keyAttribute = keyAttribute;
	}

	/**
	 * Returns the index in the structure definition of the attribute a column shows.
	 * 
	 * @param column the column index
	 * @return the attribute index
	 */
	public int getStructureIndex(int column) {
		return columnAttributes == null ? column : structureDefinition.getAttributeIndex(columnAttributes.get(column));
	}

	public Structure getStructureAt(int row) {
		return getList().get(row);
	}

	/**
	 * Replaces the structure of a row, without notifying the listeners.
	 */
	public void setStructureAt(int row, Structure structure) {
		getList().set(row, structure);
	}

	public void setStructureList(List<Structure> structures) {
		setList(structures);
	}

	@Override
	protected Structure createDefaultEntry() {
		Object[] values = new Object[structureDefinition.getAttributeCount()];
		for (int index = 0; index < values.length; index++) {
			values[index] = structureDefinition.getAttributeDescriptor(index).getDefaultValue();
		}
		return new DefaultStructure(structureDefinition, values);
	}

	@Override
	public int getColumnCount() {
		return columnAttributes == null ? structureDefinition.getAttributeCount() : columnAttributes.size();
	}

	@Override
	public String getColumnName(int column) {
		return columnNames != null ? columnNames[column] : super.getColumnName(column);
	}

	@Override
	public Class<?> getColumnClass(int column) {
		switch (structureDefinition.getAttributeDescriptor(getStructureIndex(column)).getValueType()) {
		case BOOLEAN:
			return Boolean.class;
		case INTEGER:
			return Integer.class;
		case DOUBLE:
			return Double.class;
		default:
			return Object.class;
		}
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return super.isCellEditable(row, column) && (keyAttribute == null
				|| getStructureIndex(column) != structureDefinition.getAttributeIndex(keyAttribute));
	}

	@Override
	public Object getValueAt(int row, int column) {
		return getStructureAt(row).getAttributeValue(getStructureIndex(column));
	}

	/**
	 * Sets an attribute value of a row, replacing the row's structure with an updated copy.
	 */
	@Override
	public void setValueAt(Object value, int row, int column) {
		Structure structure = getStructureAt(row);
		StructureDefinition definition = structure.getStructureDefinition();
		Object[] values = new Object[definition.getAttributeCount()];
		for (int index = 0; index < values.length; index++) {
			values[index] = structure.getAttributeValue(index);
		}
		values[getStructureIndex(column)] = value;
		setStructureAt(row, new DefaultStructure(definition, values));
		fireTableCellUpdated(row, column);
	}
}
