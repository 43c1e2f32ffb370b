package com.obvezo.ui.swing.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.CFEnum;
import com.obvezo.framework.common.core.CollectionValueDescriptor;
import com.obvezo.framework.common.core.EnumerationValueDescriptor;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.core.StructureDefinition;
import com.obvezo.framework.common.core.StructureValueDescriptor;
import com.obvezo.framework.common.core.ValueDescriptor;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.control.ControlManager;
import com.obvezo.ui.common.control.TableConfiguration;
import com.obvezo.ui.swing.common.structure.EstimatedMeansTableModel;
import com.obvezo.ui.swing.common.structure.StructureTableModel;
import com.obvezo.ui.swing.common.table.EstimatedMeansControlPanel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.event.TableModelEvent;

/**
 * Estimated Means table property control.
 * 
 */
@Copyright
public class EstimatedMeansTableControl extends ListPropertyControl
{
    // whether the terms shown in the table are categorical
    private boolean categoricalTerms;

    // attribute names
    private List<String> columnAttrs;

    /**
     * Constructs the new table input for a collection of structures property.
     *
     * @param showLabel Specifies whether the control's label is shown
     * @param addLabelSuffix Specifies whether the label gets the label suffix
     * @param labelAbove Specifies whether the label is above the control
     * @param labelWidth The width of the label
     * @param descriptor The specifies the collection of values for the control
     * @param resourceKey The resource key of the control's label
     * @param resourceProvider The resource provider
     * @param controlManager The control manager of the control
     * @param tableConfiguration The configuration of the table
     * @param columnKeyPrefix The key prefix of the column titles
     * @param enumResourceKey The key passed on to the table panel
     * @param termsSourcePropertyName The property supplying the terms
     * @param categoricalTerms Whether the terms are categorical
     * @param columnAttrs The attribute names for the columns
     * @param controls The list to which the table's focusable components are added
     */
    public EstimatedMeansTableControl(boolean showLabel, boolean addLabelSuffix, boolean labelAbove,
                                      int labelWidth,
                                      ValueDescriptor descriptor, String resourceKey,
                                      SwingResourceProvider resourceProvider,
                                      ControlManager controlManager, TableConfiguration tableConfiguration,
                                      String columnKeyPrefix, String enumResourceKey, String termsSourcePropertyName,
                                      boolean categoricalTerms, List<String> columnAttrs,
                                      List<Object> controls)
    {
        super(showLabel, addLabelSuffix, labelAbove, labelWidth,
              descriptor, resourceKey, resourceProvider,
              controlManager, tableConfiguration,
              "", columnKeyPrefix, false, "", enumResourceKey, false, false, controls);

        this.columnAttrs = columnAttrs;
        this.categoricalTerms = categoricalTerms;
        // The descriptor must be a StructureValueDescriptor; its structure definition drives the
        // model columns.
        StructureDefinition sd = ((StructureValueDescriptor)descriptor).getStructureDefinition();
        List<Structure> values = new LinkedList<Structure>();

        // The model starts empty, and rows arrive through setControlValue. It is built and
        // configured before initialisePanel receives it.
        tableModel = new EstimatedMeansTableModel(values, false, sd, columnAttrs);
        ((EstimatedMeansTableModel)tableModel).setCategoricalTerms(categoricalTerms);
        ((StructureTableModel)tableModel).initialiseColumns(sd, resourceProvider, columnKeyPrefix);
        getTablePanel().setTermsSourceProperties(controlManager, termsSourcePropertyName, categoricalTerms);

        ((EstimatedMeansControlPanel)tablePanel).setCategoricalTerms(categoricalTerms);
        ((EstimatedMeansControlPanel)tablePanel).setColumnAttrs(columnAttrs);
        tablePanel.initialisePanel(tableModel, resourceProvider, enumResourceKey, tableConfiguration, true, false, "",
                                   this, false, false, controls);
        tablePanel.getTable().setName(descriptor.getName());

        // getLabel may return null, and then the table gets no label link or accessible name from
        // it.
        if (getLabel() != null)
        {
            getLabel().setLabelFor(tablePanel.getTable());
            if (tablePanel.getTable().getAccessibleContext() != null)
            {
                tablePanel.getTable().getAccessibleContext().setAccessibleName(getLabel().getText());
            }
        }

        // Registered only after setup, so events fired while building the model never reach
        // tableChanged.
        tableModel.addTableModelListener(this);

        // Rows cannot be selected, yet selection changes still reach this control through the
        // listener.
        tablePanel.getTable().setRowSelectionAllowed(false);
        tablePanel.getTable().getSelectionModel().addListSelectionListener(this);
    }

    /**
     * Returns the tablePanel.
     */
    protected EstimatedMeansControlPanel getTablePanel()
    {
        return (EstimatedMeansControlPanel)this.tablePanel;
    }

    /**
     * Initialise default GUI controls
     * @return the panel containing the controls
     */
    @Override
    protected JPanel initialiseDefaultComponents(CollectionValueDescriptor listProperty,
                                                 TableConfiguration tableConfiguration,
                                                 String labelKey,
                                                 String columnKeyPrefix,
                                                 String enumResourceKey,
                                                 SwingResourceProvider resources,
                                                 boolean showNewButton,
                                                 String newButtonResourceKey,
                                                 boolean showDeleteButton,
                                                 boolean allowRowReorder, List<Object> components)
    {
        // Only the panel is created here; the other arguments are not used. The constructor and
        // getTablePanel cast tablePanel to EstimatedMeansControlPanel, so it must stay that type.
        tablePanel = new EstimatedMeansControlPanel("");

        return tablePanel;
    }

    /**
     * Sets the control with a new value
     *
     * @param newValue The new list value
     */
    @Override
    public void setControlValue(Object newValue)
    {
        // For categorical terms, rows whose column 2 holds the default context selector show the
        // first of the term's Fields in column 3. The stored value keeps column 3 empty, and
        // getControlValue reverses this.
        if (categoricalTerms)
        {
            EstimatedMeansTableModel valueModel = new EstimatedMeansTableModel(new LinkedList<Structure>(), false,
                                                                               ((EstimatedMeansTableModel)getTableModel()).getStructureDefinition(),
                                                                               this.columnAttrs);
            valueModel.setList((List<Structure>)newValue);
            EstimatedMeansTableModel newTableModel = new EstimatedMeansTableModel(new LinkedList<Structure>(), false,
                                                                                  valueModel.getStructureDefinition(),
                                                                                  this.columnAttrs);
            // getStructureIndex maps column 2 to its attribute, whose descriptor supplies the
            // default value compared against.
            EnumerationValueDescriptor e = (EnumerationValueDescriptor)valueModel.getStructureDefinition().getAttributeDescriptor(valueModel.getStructureIndex(2));
            // Rows using the default context selector get the first field in the fourth column
            for (int i = 0; i < valueModel.getList().size(); i++)
            {
                newTableModel.addDefaultEntry();
                newTableModel.setValueAt(valueModel.getValueAt(i, 0), i, 0);
                newTableModel.setValueAt(valueModel.getValueAt(i, 1), i, 1);
                newTableModel.setValueAt(valueModel.getValueAt(i, 2), i, 2);
                newTableModel.setValueAt(valueModel.getValueAt(i, 3), i, 3);
                // Column 2 must hold a non-null CFEnum in every row, or the cast or the equals
                // call fails.
                if (((CFEnum)valueModel.getValueAt(i, 2)).equals(e.getDefaultValue()))
                {
                    Object val = valueModel.getValueAt(i, 0);
                    if (val instanceof Structure)
                    {
                        List<String> fields = (List<String>)((Structure)val).getAttributeValue("Fields");
                        // A row whose term is not a Structure, or whose Fields list is empty,
                        // keeps the column 3 value it came with.
                        if (fields.size() > 0)
                        {
                            newTableModel.setValueAt(fields.get(0), i, 3);
                        }
                    }
                }
            }
            getTableModel().setList(newTableModel.getList());
        }
        else
        {
            getTableModel().setList((List<Structure>)newValue);
        }

        // Marked modified on every call, even when the new list equals the old one.
        getTablePanel().setModified(true);
    }

    /**
     * Gets the control's value
     *
     * @return A new list object
     */
    @Override
    public Object getControlValue()
    {
        if (categoricalTerms)
        {
            EstimatedMeansTableModel tab = ((EstimatedMeansTableModel)getTableModel());
            EstimatedMeansTableModel newTableModel = new EstimatedMeansTableModel(new LinkedList<Structure>(), false,
                                                                                  tab.getStructureDefinition(),
                                                                                  this.columnAttrs);
            // Make null string version of default context selector
            String nullString = "";
            EnumerationValueDescriptor e = (EnumerationValueDescriptor)tab.getStructureDefinition().getAttributeDescriptor(tab.getStructureIndex(2));
            // Rows using the default context selector get an empty fourth column
            for (int i = 0; i < tab.getList().size(); i++)
            {
                newTableModel.addDefaultEntry();
                newTableModel.setValueAt(tab.getValueAt(i, 0), i, 0);
                newTableModel.setValueAt(tab.getValueAt(i, 1), i, 1);
                newTableModel.setValueAt(tab.getValueAt(i, 2), i, 2);
                newTableModel.setValueAt(tab.getValueAt(i, 3), i, 3);
                if (((CFEnum)tab.getValueAt(i, 2)).equals(e.getDefaultValue()))
                {
                    newTableModel.setValueAt(nullString, i, 3);
                }
            }
            // A new ArrayList is returned in both branches, so changing it leaves the table's list
            // untouched.
            return new ArrayList<Structure>(newTableModel.getList());
        }
        else
        {
            return new ArrayList<Structure>(getTableModel().getList());
        }
    }

    @Override
    public void tableChanged(TableModelEvent e)
    {
        // Only an update to a single real row outside column 0 marks the control modified, and
        // ALL_COLUMNS (-1) counts as outside column 0. Header changes (row -1), multi-row updates,
        // inserts and deletes skip this step, but every event still reaches super.tableChanged.
        if (e.getType() == TableModelEvent.UPDATE && e.getFirstRow() == e.getLastRow() && e.getFirstRow() >= 0)
        {
            if (e.getColumn() != 0)
            {
                // Mark the control as touched
                getTablePanel().setModified(true);
            }
        }
        super.tableChanged(e);
    }
}
