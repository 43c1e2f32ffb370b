package com.obvezo.ui.swing.common.structure;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.StructureDefinition;

import java.util.List;

/**
 * Structure table model with one column for each attribute of the structures.
 */
@Copyright
public class DefaultStructureTableModel extends StructureTableModel {

	/**
	 * Creates the model.
	 * 
	 * @param structures the structures (copied)
	 * @param readOnly true if no cell can be edited
	 * @param structureDefinition the definition of the structures
	 */
	public DefaultStructureTableModel(List<?> structures, boolean readOnly, StructureDefinition structureDefinition) {
		super(structures, readOnly, structureDefinition, null);
	}
}
