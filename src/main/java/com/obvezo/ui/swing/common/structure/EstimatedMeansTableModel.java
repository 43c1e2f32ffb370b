package com.obvezo.ui.swing.common.structure;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.core.StructureDefinition;

import java.util.List;

/**
 * Structure table model of the estimated means: one row for each term, whose first column (the term) cannot
 * be edited and whose fourth column (the contrast field) can be edited only for categorical terms.
 */
@Copyright
public class EstimatedMeansTableModel extends StructureTableModel {

	private boolean categoricalTerms;

	/**
	 * Creates the model.
	 * 
	 * @param structures the estimated means structures (copied)
	 * @param readOnly true if no cell can be edited
	 * @param structureDefinition the definition of the structures
	 * @param columnAttributes the names of the attributes shown as columns, or null or empty for all of them
	 */
	public EstimatedMeansTableModel(List<Structure> structures, boolean readOnly,
			StructureDefinition structureDefinition, List<String> columnAttributes) {
		super(structures, readOnly, structureDefinition, columnAttributes);
	}

	public void setCategoricalTerms(boolean categoricalTerms) {
		this.categoricalTerms = categoricalTerms;
	}

	/**
	 * Appends a row holding a default entry.
	 */
	public void addDefaultEntry() {
		insertDefaultEntryAt(getRowCount());
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return super.isCellEditable(row, column) && column != 0 && (column != 3 || categoricalTerms);
	}
}
