package com.obvezo.ui.swing.common.structure;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.StructureDefinition;

import java.util.List;

/**
 * Structure table model of the random effects, whose rows are edited in a dialog rather than in the table.
 */
@Copyright
public class RandomEffectsTableModel extends StructureTableModel {

	/**
	 * Creates the model.
	 * 
	 * @param structures the random effect structures (copied)
	 * @param readOnly true if no cell can be edited
	 * @param structureDefinition the definition of the structures
	 * @param columnAttributes the names of the attributes shown as columns, or null or empty for all of them
	 */
	public RandomEffectsTableModel(List<?> structures, boolean readOnly, StructureDefinition structureDefinition,
			List<String> columnAttributes) {
		super(structures, readOnly, structureDefinition, columnAttributes);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
