/*
 * A Swing control that edits a list value as rows in a table held by a TableControlPanel. When the
 * descriptor is a structure descriptor, the table model is structure-backed with columns built
 * from the structure definition; otherwise a plain list table model is used. The constructor
 * builds everything through the overridable initialiseDefaultComponents and then lays out the
 * panel it returns. Any table model event is reported as a value change, table row selection
 * changes are reported as selection changes, and the New button appends a default row. The
 * HasSelection queries delegate to the panel.
 */
package com.obvezo.ui.swing.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.CollectionValueDescriptor;
import com.obvezo.framework.common.core.StructureDefinition;
import com.obvezo.framework.common.core.StructureValueDescriptor;
import com.obvezo.framework.common.core.ValueDescriptor;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.control.ControlManager;
import com.obvezo.ui.common.control.HasSelection;
import com.obvezo.ui.common.control.TableConfiguration;
import com.obvezo.ui.swing.common.structure.DefaultStructureTableModel;
import com.obvezo.ui.swing.common.structure.StructureTableModel;
import com.obvezo.ui.swing.common.table.AbstractRowEditableTableModel;
import com.obvezo.ui.swing.common.table.DefaultListPropertyTableModel;
import com.obvezo.ui.swing.common.table.TableControlPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * This is a control associated with a list of values shown in a table.
 * Lists of structures get one column per structure member.
 * This is a special control in that it also has a selection (HasSelection).
 */
@Copyright
public class
        ListPropertyControl
        extends AbstractSingleSwingControl
        implements HasSelection, TableModelListener, ListSelectionListener, ActionListener
{
    /**
     * Protected so that subclasses can replace the model after their own setup; it is assigned
     * inside initialiseDefaultComponents.
     */
    protected AbstractRowEditableTableModel tableModel;
    protected TableControlPanel tablePanel;

    public ListPropertyControl(
                       boolean showLabel, boolean addLabelSuffix,
                       boolean labelAbove, int labelWidth,
                       ValueDescriptor valueDescriptor,
                       String        resourceKey,
                       SwingResourceProvider resources,
                       ControlManager controlManager,
                       TableConfiguration tableConfiguration,
                       String labelKey, String columnKeyPrefix, boolean showNewButton,
                       String newButtonResourceKey, String enumResourceKey,
                       boolean showDeleteButton, boolean allowRowReorder,
                       // items to add to the components list.
                       List<Object> components
            )
    {
        super(showLabel, addLabelSuffix,
                labelAbove, labelWidth,
                valueDescriptor,
                resourceKey,
                resources,
                controlManager);

        // This call runs from the superclass part of construction, so an override runs before any
        // subclass constructor body and can rely only on its parameters and these inherited
        // fields.
        JPanel panel = initialiseDefaultComponents( (CollectionValueDescriptor)valueDescriptor, tableConfiguration,
                labelKey, columnKeyPrefix, enumResourceKey, resources, showNewButton, newButtonResourceKey,
                showDeleteButton, allowRowReorder, components );
        setLayoutComponents( new JComponent[] { panel } );
    }

    protected JPanel initialiseDefaultComponents(
            CollectionValueDescriptor listProperty,
            TableConfiguration tableConfiguration, String labelKey,
            String columnKeyPrefix, String enumResourceKey, SwingResourceProvider resources,
            boolean showNewButton, String newButtonResourceKey,
            boolean showDeleteButton, boolean allowRowReorder, List<Object> components )
    {
        tablePanel = new TableControlPanel("");

        if (listProperty instanceof StructureValueDescriptor) {
            StructureDefinition sd = ((StructureValueDescriptor) listProperty).getStructureDefinition();
            // The structure model starts from an empty LinkedList; the real rows arrive later
            // through setControlValue.
            tableModel = new DefaultStructureTableModel(new LinkedList(), !showNewButton, sd);
            ((StructureTableModel) tableModel).initialiseColumns(sd, resources, columnKeyPrefix);
        } else {
            // The label key is resolved to text here, so the plain list model receives a display
            // string rather than the key.
            tableModel = new DefaultListPropertyTableModel(resources.getString(labelKey), listProperty,
                    !showNewButton);
        }

        // This control is handed to the panel, and actionPerformed then checks whether the New
        // button is the event source.
        tablePanel.initialisePanel( tableModel, resources, enumResourceKey,
                tableConfiguration, true, showNewButton, newButtonResourceKey,
                this, showDeleteButton, allowRowReorder, components );
		// let the table have access to its name
		tablePanel.getTable().setName( listProperty.getName() );

        // set table as the labelFor.
        if( getLabel() != null )
        {
            // Pointing the label at the table lets the label's mnemonic focus the table, and the
            // label text also becomes the table's accessible name.
            getLabel().setLabelFor( tablePanel.getTable() );
            // accessible names.
            if( tablePanel.getTable().getAccessibleContext() != null )
                tablePanel.getTable().getAccessibleContext().setAccessibleName( getLabel().getText() );
        }
        // add this control as the table model listener.
        tableModel.addTableModelListener(this);

        return tablePanel;
    }

    protected JTable getTable()
    {
        return tablePanel.getTable();
    }
    protected TableControlPanel getTableControlPanel()
    {
        return tablePanel;
    }
    protected AbstractRowEditableTableModel getTableModel() {
        return tableModel;
    }
    @Override
    protected void addAsComponentListener() {
        getTable().getSelectionModel().addListSelectionListener(this);
    }
    @Override
    protected void removeAsComponentListener() {
        getTable().getSelectionModel().removeListSelectionListener(this);
    }

    @Override
    public Object getControlValue()
    {
        // A copy is returned so callers cannot change the model's rows through the returned list.
        return new ArrayList(getTableModel().getList());
    }

    @Override
    public void setControlValue(Object value)
    {
        // The value must be a List; any other type fails with a ClassCastException.
        getTableModel().setList((List)value);
    }

    protected void insertNew() {
        // Inserting at the row count appends; with 3 rows the new entry goes in at index 3.
        getTableModel().insertDefaultEntryAt(getTableModel().getRowCount());
    }
    public boolean isSelectionEmpty()
    {
        return getTableControlPanel().isSelectionEmpty();
    }

    public int getSelectionCount()
    {
        return getTableControlPanel().getSelectionCount();
    }

    public int getSelectedIndex()
    {
        return getTableControlPanel().getSelectedIndex();
    }


    public Object getSelectedObject()
    {
        return getTableControlPanel().getSelectedObject();
    }
    ///////////////////////////////////////
    // Model support
    ///////////////////////////////////////
    public void tableChanged(TableModelEvent e)
    {
        // Every event the model fires, whatever its type or row range, is reported as a value
        // change of the whole property.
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

    ///////////////////////////////////////
    // Action support
    ///////////////////////////////////////
    public void actionPerformed(ActionEvent e)
    {
        // Actions from any other source are ignored.
        if (e.getSource() == getTableControlPanel().getNewButton())
        {
            insertNew();
        }
    }

}
