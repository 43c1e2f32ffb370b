package com.obvezo.ui.swing.common.field;

import com.obvezo.copyright.Copyright;
import com.obvezo.ui.common.control.ControlManager;

import java.util.List;

import javax.swing.ComboBoxModel;

/**
 * The model of a field combo box: an empty entry, then the data model's fields that pass the filters.
 */
@Copyright
public class DefaultFieldComboBoxModel extends AbstractFieldListModel implements ComboBoxModel {
	private static final String EMPTY_SELECTION = "";
	private Object selectedItem = EMPTY_SELECTION;

	/**
	 * Makes a model of the data model's fields, filtered by the includes and excludes.
	 * 
	 * @param controlManager the manager of the controls that the includes and excludes name
	 * @param includes the field provider controls whose fields alone the combo box offers, or null
	 * @param excludes the field provider controls whose fields the combo box leaves out, or null
	 */
	public DefaultFieldComboBoxModel(ControlManager controlManager, List<String> includes, List<String> excludes) {
		super(controlManager, includes, excludes);
	}

	@Override
	protected void generateFieldNames(List<String> names) {
		names.add(EMPTY_SELECTION);
		super.generateFieldNames(names);
	}

	@Override
	public boolean isEmptySelectionValue(Object value) {
		return value == null || EMPTY_SELECTION.equals(value);
	}

	public Object getSelectedItem() {
		return selectedItem;
	}

	public void setSelectedItem(Object item) {
		Object newItem = item == null ? EMPTY_SELECTION : item;
		if (!newItem.equals(selectedItem)) {
			selectedItem = newItem;
			fireContentsChanged(this, -1, -1);
		}
	}
}
