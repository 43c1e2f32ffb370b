/*
 * A control for choosing several field names of a data set, built on a MultiFieldSelectionPanel
 * and a DefaultFieldSelectionListModel owned by this control. The model holds the chosen names and
 * is the control's value, while the panel's list supplies the selection used by the HasSelection
 * queries. The data model provider and the field filters are held by the panel, and this control
 * forwards them. Data events on the model are reported as value changes, and selection events on
 * the panel's list are reported as selection changes.
 */
package com.obvezo.ui.swing.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.ValueDescriptor;
import com.obvezo.framework.common.data.DataModelProvider;
import com.obvezo.framework.common.data.FieldFilter;
import com.obvezo.framework.common.data.MeasurementType;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.control.ControlManager;
import com.obvezo.ui.common.control.HasSelection;
import com.obvezo.ui.swing.UIUtilities;
import com.obvezo.ui.swing.common.field.DefaultFieldSelectionListModel;
import com.obvezo.ui.swing.common.field.MultiFieldSelectionPanel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
* The MultiFieldChooserControl creates a control for selecting multiple fields of a data set,
* shown in a MultiFieldSelectionPanel.
 */
@Copyright
public class MultiFieldChooserControl
        extends AbstractFieldChooserControl
        implements ListDataListener, ListSelectionListener, HasSelection
{

    /**
     * Created before the panel and passed into it, so the panel and this control work on the same
     * model instance.
     */
    private DefaultFieldSelectionListModel fieldSelectionModel = new DefaultFieldSelectionListModel();
    private MultiFieldSelectionPanel multiFieldSelectionPanel;

    /**
    * Creates a new MultiFieldChooserControl.
    */
    public MultiFieldChooserControl(boolean showLabel, boolean addLabelSuffix, boolean labelAbove, int labelWidth,
                                    ValueDescriptor valueDescriptor, String resourceKey, SwingResourceProvider resourceProvider,
                                    ControlManager controlManager, List<MeasurementType> allowedMeasurementTypes,
                                    List<String> contextIncludedRoles, List<String> contextExcludedRoles, List<Object> controls)
    {
        super(showLabel, addLabelSuffix, labelAbove, labelWidth, valueDescriptor, resourceKey, resourceProvider, controlManager);
        // The panel receives the system resource provider taken from the given provider, not that
        // provider itself.
        multiFieldSelectionPanel = new MultiFieldSelectionPanel(fieldSelectionModel,
                resourceProvider.getSystemResourceProvider(),
                allowedMeasurementTypes,
                controlManager, contextIncludedRoles, contextExcludedRoles,
                controls);
        setLayoutComponents( new JComponent[] { multiFieldSelectionPanel } );
        // The label is tied to the list only when a label is shown and every object in the chain
        // exists.
        if( showLabel && getLabel() != null && multiFieldSelectionPanel != null && multiFieldSelectionPanel.getList() != null )
            getLabel().setLabelFor( multiFieldSelectionPanel.getList() );

    }

    public Object getControlValue()
    {
        // The model's list is returned without being copied here; getFieldNames gives a copy.
        return fieldSelectionModel.getSelectedFields();
    }

    public void setControlValue(Object value)
    {
        // The value must be a List of Strings: null or a non-list fails here, and a non-String
        // element fails with a ClassCastException inside the loop.
        List<String> newList = new ArrayList(((List)value).size());
        for( String name : (List<String>)value )
        {
            newList.add(name);
        }
        fieldSelectionModel.setSelectedFields(newList);
        // After loading, the chosen list takes its name style from the panel's selectable list
        // model so both lists use the same style.
        fieldSelectionModel.setNameStyle( multiFieldSelectionPanel.getSelectableListModel().
                getNameStyle());
    }

    public void setRows( int rows )
    {
        // Sets how many rows the panel's list shows before it scrolls.
        multiFieldSelectionPanel.getList().setVisibleRowCount( rows );
    }

    public void setColumns( int columns )
    {
        multiFieldSelectionPanel.getList().setPrototypeCellValue( UIUtilities.getInstance().createString(columns) );
    }

    /**
     * Sets the DataModelProvider for this control
     */
    @Override
    public void setDataModelProvider(DataModelProvider dataModelProvider)
    {
        // None of these filter or provider settings is stored in this control; each getter and
        // setter passes straight through to the panel.
        multiFieldSelectionPanel.setDataModelProvider(dataModelProvider);
    }

    /**
     * Returns the DataModelProvider associated with this control
     */
    @Override
    public DataModelProvider getDataModelProvider()
    {
        return multiFieldSelectionPanel.getDataModelProvider();
    }

    /**
     * Sets the FieldFilter for the control
     */
    @Override
    public void setFieldFilter(FieldFilter fieldFilter)
    {
        multiFieldSelectionPanel.setFieldFilter(fieldFilter);
    }

    /**
     * Returns the FieldFilter associated with the control
     */
    @Override
    public FieldFilter getFieldFilter()
    {
        return multiFieldSelectionPanel.getFieldFilter();
    }

    @Override
    public void setRoleFieldFilter(FieldFilter roleFieldFilter)
    {
        multiFieldSelectionPanel.setRoleFieldFilter(roleFieldFilter);
    }

    @Override
    public FieldFilter getRoleFieldFilter()
    {
        return multiFieldSelectionPanel.getRoleFieldFilter();
    }

    ////
    // listener support
    ////
    @Override
    protected void addAsComponentListener() {
        // Two listeners are registered: model data events drive value changes, and list selection
        // events drive selection changes.
        fieldSelectionModel.addListDataListener(this);
        multiFieldSelectionPanel.getList().addListSelectionListener(this);
    }

    @Override
    protected void removeAsComponentListener() {
        fieldSelectionModel.removeListDataListener(this);
        multiFieldSelectionPanel.getList().removeListSelectionListener(this);
    }

    public boolean isSelectionEmpty()
    {
        return multiFieldSelectionPanel.getList().isSelectionEmpty();
    }

    public int getSelectionCount()
    {
        // The count is the length of the selected index array, so it is 0 when nothing is
        // selected.
        return multiFieldSelectionPanel.getList().getSelectedIndices().length;
    }

    public int getSelectedIndex()
    {
        return multiFieldSelectionPanel.getList().getSelectedIndex();
    }


    public Object getSelectedObject()
    {
        // JList returns the first selected value, or null when the selection is empty.
        return multiFieldSelectionPanel.getList().getSelectedValue();
    }

    ///////////////////////////////////////
    // Model support.
    ///////////////////////////////////////
    public void intervalAdded(ListDataEvent e)
    {
        // value has changed.
        fireControlValueChangedEvent(getPropertyName());
    }

    public void intervalRemoved(ListDataEvent e)
    {
        // value has changed.
        fireControlValueChangedEvent(getPropertyName());
    }

    public void contentsChanged(ListDataEvent e)
    {
        // value has changed.
        fireControlValueChangedEvent(getPropertyName());
    }

    //////////////////////////////////////
    // List selection support
    //////////////////////////////////////
    public void valueChanged(ListSelectionEvent e)
    {
        // Fire a selection changed event.
        fireControlSelectionChangedEvent(getPropertyName());
    }

    @Override
    public List<String> getFieldNames()
    {
        //return a copy
        return new ArrayList(fieldSelectionModel.getSelectedFields());
    }
}
