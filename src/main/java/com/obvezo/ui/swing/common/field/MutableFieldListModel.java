package com.obvezo.ui.swing.common.field;

import com.obvezo.copyright.Copyright;
import com.obvezo.ui.common.control.ControlEvent;
import com.obvezo.ui.common.control.ControlManager;

import java.util.LinkedList;
import java.util.List;

/**
 * A field list model whose field names can be changed one by one, as drag and drop and the arrow buttons do.
 */
@Copyright
public class MutableFieldListModel extends AbstractFieldListModel {
	private boolean refreshOnFieldChanges = true;

	public MutableFieldListModel() {
		this(null, null, null);
	}

	/**
	 * Makes a model of the data model's fields, filtered by the includes and excludes.
	 * 
	 * @param controlManager the manager of the controls that the includes and excludes name
	 * @param includes the field provider controls whose fields alone the list shows, or null
	 * @param excludes the field provider controls whose fields the list leaves out, or null
	 */
	public MutableFieldListModel(ControlManager controlManager, List<String> includes, List<String> excludes) {
		super(controlManager, includes, excludes);
	}

	@Override
	public List<String> getFieldNames() {
		return super.getFieldNames();
	}

	@Override
	public void setFieldNames(List<String> names) {
		super.setFieldNames(new LinkedList<String>(names));
	}

	@Override
	public void refreshContents() {
		super.refreshContents();
	}

	@Override
	public void generateFieldNames(List<String> names) {
		super.generateFieldNames(names);
	}

	/**
	 * Turns on or off the refresh when an included or excluded control changes its fields; turning it on refreshes.
	 */
	public void setRefreshOnFieldChanges(boolean refresh) {
		refreshOnFieldChanges = refresh;
		if (refresh) {
			refreshContents();
		}
	}

	@Override
	public void controlValueChanged(ControlEvent event) {
		if (refreshOnFieldChanges) {
			refreshContents();
		}
	}

	/** Returns the index of the field name, or -1. */
	public int findElementIndex(String fieldName) {
		return getFieldNames().indexOf(fieldName);
	}

	public void addElement(String fieldName) {
		insertElementAt(fieldName, getSize());
	}

	public void insertElementAt(String fieldName, int index) {
		getFieldNames().add(index, fieldName);
		fireIntervalAdded(this, index, index);
	}

	public void removeElementAt(int index) {
		getFieldNames().remove(index);
		fireIntervalRemoved(this, index, index);
	}

	public void removeAll() {
		setFieldNames(new LinkedList<String>());
	}
}
