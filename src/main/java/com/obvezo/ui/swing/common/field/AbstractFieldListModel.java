/*
 * Builds a Swing list model of field names and keeps it current as its sources change. A non-empty
 * include list makes the names come from the include controls: each control that is a
 * FieldProvider is looked up in the ControlManager and asked for its names. Otherwise the names
 * come from the data model's field iterator in the chosen sort order. Both paths drop names that
 * the filters reject or that an enabled exclude control supplies. Every change to the data model,
 * a listened control, a sort setting or a filter runs refreshContents, which rebuilds the whole
 * list and passes it to setFieldNames to fire the Swing list events.
 */
package com.obvezo.ui.swing.common.field;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.DataModelEvent;
import com.obvezo.framework.common.data.DataModelListener;
import com.obvezo.framework.common.data.DataModelProvider;
import com.obvezo.framework.common.data.Field;
import com.obvezo.framework.common.data.FieldFilter;
import com.obvezo.framework.common.data.FieldSortDirection;
import com.obvezo.framework.common.data.FieldSortMode;
import com.obvezo.ui.common.control.Control;
import com.obvezo.ui.common.control.ControlEvent;
import com.obvezo.ui.common.control.ControlListener;
import com.obvezo.ui.common.control.ControlManager;
import com.obvezo.ui.common.field.FieldDisplay;
import com.obvezo.ui.common.field.FieldFilterFactory;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.SwingUtilities;

@Copyright
public abstract class AbstractFieldListModel extends AbstractListModel
    implements FieldListModel, DataModelListener, ControlListener {
    /**
     * The names currently shown. setFieldNames replaces the whole list and never edits it in
     * place, and it keeps the list it is given rather than a copy.
     */
    private List<String> fieldNames = new LinkedList<String>();
    private DataModelProvider dataModelProvider = null;
    private FieldDisplay.NameStyle nameStyle = FieldDisplay.NameStyle.name;
    private FieldDisplay.IconStyle iconStyle = FieldDisplay.IconStyle.measure;
    private FieldSortMode sortOrder = FieldSortMode.natural;
    private FieldSortDirection sortDirection = FieldSortDirection.ascending;
    /**
     * Every filter starts as the factory's accept-all filter, so none is null, and the setters
     * ignore null, so none can become null later.
     */
    private FieldFilter fieldFilter = FieldFilterFactory.createAllFieldFilter();
    private FieldFilter roleFieldFilter = FieldFilterFactory.createAllFieldFilter();
    /**
     * While false, the role filter is ignored. Even when true, it is checked only for names that
     * come from include controls.
     */
    private boolean enableRoleFieldFilter = false;
    private FieldFilter structureFieldFilter = FieldFilterFactory.createAllFieldFilter();
    private ControlManager controlManager;
    /**
     * Names of controls to look up in the ControlManager. Either list may be null or empty, which
     * turns that feature off.
     */
    private List<String> includes;
    private List<String> excludes;

    // protected ctor

    protected AbstractFieldListModel(ControlManager controlManager, List<String> includes, List<String> excludes) {
        super();

        this.includes = includes;
        this.excludes = excludes;
        this.controlManager = controlManager;

        // register control listener
        // only supported for fields model using includes or excludes
        // Manager could null, especially for testing, when calling AbstractFieldListModel() directly
        
        SwingUtilities.invokeLater(new Runnable() {
            // This runs later on the Swing event thread, not inside the constructor. The list is
            // rebuilt only if at least one control got this model as a listener; otherwise it
            // stays empty until another change triggers a refresh.
            public void run() {
                // The non-short-circuit | makes sure exclude listeners are still registered when
                // include listeners were already added.
                if (addIncludeControlListeners() | addExcludeControlListeners()) {
                    refreshContents();
                }
            }
        });
    }

    // ----------------------------------------------
    // protected methods
    // ----------------------------------------------

    protected List<String> getFieldNames() {
        // This returns the live list, not a copy. A caller that wants a change must pass a new
        // list to setFieldNames, so that the old size is still readable when the events are
        // chosen.
        return this.fieldNames;
    }

    protected void notifyStyleChanged() {
        // An empty list is skipped because the range would be 0 to -1.
        if (this.getSize() > 0) {
            fireContentsChanged(this, 0, this.getSize() - 1);
        }
    }

    protected void setFieldNames(List<String> names) {
        // The old size has to be read before the swap, because after it this.fieldNames is the new
        // list.
        int oldSize = this.fieldNames.size();
        this.fieldNames = names;
        int newSize = this.fieldNames.size();

        // use event notifications instead of forcing client views to re-read the model every time,
        // do granular update notifications for better performance
        if (oldSize == 0) {
            if (newSize > 0) {
                this.fireIntervalAdded(this, 0, newSize - 1);
            }
        } else if (newSize == 0) {
            this.fireIntervalRemoved(this, 0, oldSize - 1);
        } else if (newSize == oldSize) {
            // Equal sizes fire a single change event with indices -1, -1 and no concrete range.
            // For example, 4 names replaced by 4 other names fire one event.
            this.fireContentsChanged(this, -1, -1);
        } else if (newSize > oldSize) {
            // Different sizes drop the whole old range and add the whole new one. For example,
            // going from 3 to 5 names fires removed 0..2 and then added 0..4.
            this.fireIntervalRemoved(this, 0, oldSize - 1);
            this.fireIntervalAdded(this, 0, newSize - 1);
        } else {
            this.fireIntervalRemoved(this, 0, oldSize - 1);
            this.fireIntervalAdded(this, 0, newSize - 1);
        }
    }

    protected void refreshContents() {
        // The list is always rebuilt from scratch into a fresh list. No diff against the current
        // names is made.
        LinkedList<String> newFields = new LinkedList<String>();
        generateFieldNames(newFields);
        setFieldNames(newFields);
    }

    protected void generateFieldNames(List<String> names) {
        // When includes are set, they take precedence, and the data model is then used only to
        // look up fields for filtering.
        if (this.includes != null && this.includes.size() > 0) {
            // if includes spec is set return fields only from selected controls
            this.generateNamesFromIncludes(names);
        } else if (this.dataModelProvider != null && this.dataModelProvider.getDataModel() != null) {
            DataModel dataModel = this.dataModelProvider.getDataModel();
            // The third argument is true for every name style except name, so the model can order
            // by the displayed text.
            Iterator<Field> fields = dataModel.fieldIterator(this.sortOrder, this.sortDirection,
                this.nameStyle != FieldDisplay.NameStyle.name);
            while (fields.hasNext()) {
                Field field = fields.next();
                // Only the general field filter and the exclude controls apply on this path; the
                // role and structure filters are not consulted.
                if (this.fieldFilter.include(field) && !isFieldExcluded(field.getFieldName())) {
                    names.add(field.getFieldName());
                }
            }
        }
    }

    // ----------------------------------------------
    // public methods
    // ----------------------------------------------

    public int getSize() {
        return this.fieldNames.size();
    }

    public String getElementAt(int index) {
        // The index must be in the range 0 to getSize()-1.
        return this.fieldNames.get(index);
    }

    public DataModelProvider getDataModelProvider() {
        return this.dataModelProvider;
    }

    public void setDataModelProvider(final DataModelProvider dataModelProvider) {
        // Setting the same provider again does nothing. A switch moves this listener from the old
        // provider to the new one, so only the current provider triggers refreshes. Setting null
        // still refreshes, which empties the list unless includes are set.
        if (dataModelProvider != this.dataModelProvider) {
            if (this.dataModelProvider != null) {
                this.dataModelProvider.removeDataModelListener(this);
            }
            this.dataModelProvider = dataModelProvider;
            if (this.dataModelProvider != null) {
                this.dataModelProvider.addDataModelListener(this);
            }
            refreshContents();
        }
    }

    public boolean contains(String fieldName) {
        return this.fieldNames.contains(fieldName);
    }

    public Field getField(String fieldName) {
        // This returns null when there is no provider or no model; otherwise it returns whatever
        // the model gives for the name.
        return ((this.dataModelProvider != null && this.dataModelProvider.getDataModel() != null) ? this.dataModelProvider
            .getDataModel().getField(fieldName) : null);
    }

    public FieldDisplay.NameStyle getNameStyle() {
        return this.nameStyle;
    }

    public void setNameStyle(FieldDisplay.NameStyle style) {
        if (this.nameStyle != style) {
            this.nameStyle = style;
            // Only a non-natural sort can depend on the name style through the flag given to
            // fieldIterator, so natural order skips the rebuild. The repaint happens either way.
            if (this.sortOrder != FieldSortMode.natural) {
                refreshContents();
            }
            notifyStyleChanged();
        }
    }

    public FieldDisplay.IconStyle getIconStyle() {
        return this.iconStyle;
    }

    public void setIconStyle(FieldDisplay.IconStyle style) {
        if (this.iconStyle != style) {
            this.iconStyle = style;
            // Icon style changes no names, so it only triggers a repaint.
            notifyStyleChanged();
        }
    }

    // ----------------------------------------------
    // FieldSortable methods
    // ----------------------------------------------

    public FieldSortMode getFieldSortMode() {
        return this.sortOrder;
    }

    public void setFieldSortMode(FieldSortMode order) {
        if (this.sortOrder != order) {
            this.sortOrder = order;
            refreshContents();
        }
    }

    public FieldSortDirection getFieldSortDirection() {
        return this.sortDirection;
    }

    public void setFieldSortDirection(FieldSortDirection direction) {
        if (this.sortDirection != direction) {
            this.sortDirection = direction;
            refreshContents();
        }
    }

    // ----------------------------------------------
    // FieldFilterable methods
    // ----------------------------------------------

    public FieldFilter getFieldFilter() {
        return this.fieldFilter;
    }

    public void setFieldFilter(FieldFilter filter) {
        // Null is ignored. Passing the current instance again is also ignored, so a change made
        // inside the current filter object does not cause a refresh through this setter.
        if (this.fieldFilter != filter && filter != null) {
            this.fieldFilter = filter;
            refreshContents();
        }
    }

    public FieldFilter getRoleFieldFilter() {
        return roleFieldFilter;
    }

    public void setEnableRoleFieldFilter(boolean enable) {
        // No refresh happens here, so the new setting takes effect at the next rebuild.
        enableRoleFieldFilter = enable;
    }

    public boolean isRoleFieldFilterEnabled() {
        return enableRoleFieldFilter;
    }

    public void setRoleFieldFilter(FieldFilter filter) {
        if (this.roleFieldFilter != filter && filter != null) {
            this.roleFieldFilter = filter;
            refreshContents();
        }
    }

    public FieldFilter getStructureFieldFilter() {
        return structureFieldFilter;
    }

    public void setStructureFieldFilter(FieldFilter filter) {
        if (this.structureFieldFilter != filter && filter != null) {
            this.structureFieldFilter = filter;
            refreshContents();
        }
    }

    // ----------------------------------------------
    // FieldSelectionListModel methods
    // ----------------------------------------------

    public boolean isEmptySelectionValue(Object value) {
        // No value counts as the empty selection here.
        return false;
    };

    public boolean isValidValue(Object value) {
        // Null is always valid. Any other value must be a String that is currently in the list.
        return (value == null) || ((value instanceof String) && this.contains((String) value));
    }

    // ----------------------------------------------
    // DataModelListener methods
    // ----------------------------------------------

    public void dataModelChanged(DataModelEvent e) {
        // Any data model event causes a full rebuild.
        refreshContents();
    }

    // ----------------------------------------------
    // Control Listener methods
    // ----------------------------------------------

    public void controlValueChanged(ControlEvent event) {
        // A value change in an include or exclude control rebuilds the list, since it can change
        // the provided or excluded names.
        refreshContents();
    }

    public void controlSelectionChanged(ControlEvent event) {
        // don't care about selection changes
    }

    // ----------------------------------------------
    // Include methods
    // ----------------------------------------------
    protected boolean addIncludeControlListeners() {
        // The result is true when at least one control got the listener. Names whose control is
        // missing or is not a FieldProvider are skipped.
        boolean controlListened = false;

        if (this.controlManager != null && this.includes != null && this.includes.size() != 0) {
            for (String includeName : this.includes) {
                Control control = this.controlManager.getControl(includeName);
                if (control instanceof FieldProvider) {
                    // add this model as a listener to all controls specified in the includes list
                    control.addControlListener(this);
                    controlListened = true;
                }
            }
        }
        return controlListened;
    }

    protected boolean addExcludeControlListeners() {
        boolean controlListened = false;

        if (this.controlManager != null && this.excludes != null && this.excludes.size() != 0) {
            for (String excludeName : this.excludes) {
                Control control = this.controlManager.getControl(excludeName);
                if (control instanceof FieldProvider) {
                    // add this model as a listener to all controls specified in the excludes list
                    control.addControlListener(this);
                    controlListened = true;
                }
            }
        }
        return controlListened;
    }

    protected boolean isFieldExcluded(String fieldName) {
        // The controls are looked up again on each call, and this runs once per candidate field,
        // so the work grows with fields times excludes. Disabled controls exclude nothing, and the
        // first match returns true.
        if (this.controlManager != null && this.excludes != null && this.excludes.size() != 0) {
            for (String exclude : this.excludes) {
                Control control = this.controlManager.getControl(exclude);
                if (control instanceof FieldProvider && control.isEnabled()) {
                    List<String> fields = null;

                    // multi-field providers are asked for the fields of the named control only
                    if (control instanceof MultiFieldProvider) {
                        fields = ((MultiFieldProvider) control).getFieldNames(exclude);
                    } else {
                        fields = ((FieldProvider) control).getFieldNames();
                    }

                    for (String field : fields) {
                        if (field.equals(fieldName)) {
                            return true;
                        }
                    }
                }

            }
            return false;
        }
        return false;
    }

    protected void generateNamesFromIncludes(List<String> names) {
        if (this.controlManager != null && this.includes != null && this.includes.size() != 0) {
            // With no provider or model, no name can be resolved to a Field, so only the exclude
            // controls filter the include names.
            DataModel tempDataModel = (getDataModelProvider() != null ? getDataModelProvider().getDataModel() : null);
            for (String includeName : this.includes) {
                Control control = this.controlManager.getControl(includeName);
                if (control instanceof FieldProvider) {
                    List<String> fields;

                    // multi-field providers are asked for the fields of the named control only
                    if (control instanceof MultiFieldProvider) {
                        fields = ((MultiFieldProvider) control).getFieldNames(includeName);
                    } else {
                        fields = ((FieldProvider) control).getFieldNames();
                    }

                    // Names keep the order of the include list and then of each provider. Nothing
                    // removes duplicates, so a name supplied twice appears twice.
                    for (String field : fields) {
                        Field thisField = (tempDataModel != null ? tempDataModel.getField(field) : null);

                        // only fields known to the data model can fail the field or (enabled) role filter;
                        // unknown names are kept
                        boolean filtered = false;
                        if (thisField != null && (!getFieldFilter().include(thisField)
                            || (this.enableRoleFieldFilter && !getRoleFieldFilter().include(thisField)))) {
                            filtered = true;
                        }

                        if (!filtered && !isFieldExcluded(field)) {
                            names.add(field);
                        }
                    }
                }
            }
        }
    }
}
