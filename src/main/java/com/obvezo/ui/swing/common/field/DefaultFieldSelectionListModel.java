/*
 * Holds an explicitly chosen list of field names: callers add, remove or replace names, and each
 * change goes through setFieldNames so list listeners get events. No control manager, includes or
 * excludes are given, so no control listeners are registered and the names are never generated
 * from controls.
 */
package com.obvezo.ui.swing.common.field;

import com.obvezo.copyright.Copyright;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

@Copyright
public class DefaultFieldSelectionListModel extends AbstractFieldListModel implements FieldSelectionListModel {

    public DefaultFieldSelectionListModel() {
        super(null, null, null);
    }

    @Override
    protected void refreshContents() {
        // the selection is maintained explicitly; just re-notify listeners with the current list
        this.setFieldNames(this.getFieldNames());
    }

    public void addFieldName(String fieldName) {
        // Each edit works on a copy, because the live list must stay unchanged until setFieldNames
        // has read its old size.
        List<String> currentList = new LinkedList<String>(getFieldNames());

        currentList.add(fieldName);

        this.setFieldNames(currentList);
    }

    public void addFieldNames(List<String> fieldNames) {
        List<String> currentList = new LinkedList<String>(getFieldNames());
        currentList.addAll(fieldNames);
        this.setFieldNames(currentList);
    }

    public void removeFieldName(String fieldName) {
        List<String> currentList = new LinkedList<String>(getFieldNames());

        // Only the first occurrence is removed, while removeFieldNames removes every occurrence.
        int index = currentList.indexOf(fieldName);
        if (index != -1) {
            currentList.remove(index);
        }

        this.setFieldNames(currentList);
    }

    public void removeFieldNames(List<String> fieldNames) {
        List<String> currentList = new LinkedList<String>(getFieldNames());
        currentList.removeAll(fieldNames);
        this.setFieldNames(currentList);
    }

    public void removeAllFieldNames() {
        this.setFieldNames(new LinkedList<String>());
    }

    public List<String> getSelectedFields() {
        // This returns a copy, but setSelectedFields keeps the caller's list itself.
        return new ArrayList<String>(this.getFieldNames());
    }

    public void setSelectedFields(List<String> fields) {
        this.setFieldNames(fields);
    }
}
