package com.obvezo.ui.common.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.Structure;

/**
 * Edits the attribute values of one structure with the controls of a structure panel.
 */
@Copyright
public interface StructureEditor {

	/**
	 * Loads the attribute values of a structure into the editor's controls.
	 * 
	 * @param structure the structure to edit, or null to reset the controls
	 */
	void setStructure(Structure structure);

	/**
	 * Returns a new structure that holds the values of the editor's controls.
	 * 
	 * @return the edited structure
	 */
	Structure getStructure();
}
