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
     * @param isVisible Specifies whether the control is visible
     * @param isReadOnly Specifies whether the control is editable
     * @param isRequired Specifies whether the control is required
     * @param percentTableHeight The percent of table height to use
     * @param descriptor The specifies the collection of values for the control
     * @param controlLabel The label for the control
     * @param toolkit The UI toolkit
     * @param controller The control interface for the control
     * @param dialogFactory The dialog factory to assist sub dialog
     *                          creation during the table row editing
     * @param listID The ID for the control
     * @param styleKey The key passed on to the table panel
     * @param termsSourcePropertyName The property supplying the terms
     * @param categoricalTerms Whether the terms are categorical
     * @param columnAttrs The attribute names for the columns
     * @param contextVars The context variables
     */
    public EstimatedMeansTableControl(boolean isVisible, boolean isReadOnly, boolean isRequired,
                                      int percentTableHeight,
                                      ValueDescriptor descriptor, String controlLabel,
                                      SwingResourceProvider toolkit,
                                      ControlManager controller, TableConfiguration dialogFactory,
                                      String listID, String styleKey, String termsSourcePropertyName,
                                      boolean categoricalTerms, List<String> columnAttrs,
                                      List<Object> contextVars)
    {
        super(isVisible, isReadOnly, isRequired, percentTableHeight,
              descriptor, controlLabel, toolkit,
              controller, dialogFactory,
              "", listID, false, "", styleKey, false, false, contextVars);

        this.columnAttrs = columnAttrs;
        this.categoricalTerms = categoricalTerms;
        StructureDefinition sd = ((StructureValueDescriptor)descriptor).getStructureDefinition();
        List<Structure> values = new LinkedList<Structure>();

        tableModel = new EstimatedMeansTableModel(values, false, sd, columnAttrs);
        ((EstimatedMeansTableModel)tableModel).setCategoricalTerms(categoricalTerms);
        ((StructureTableModel)tableModel).initialiseColumns(sd, toolkit, listID);
        getTablePanel().setTermsSourceProperties(controller, termsSourcePropertyName, categoricalTerms);

        ((EstimatedMeansControlPanel)tablePanel).setCategoricalTerms(categoricalTerms);
        ((EstimatedMeansControlPanel)tablePanel).setColumnAttrs(columnAttrs);
        tablePanel.initialisePanel(tableModel, toolkit, styleKey, dialogFactory, true, false, "",
                                   this, false, false, contextVars);
        tablePanel.getTable().setName(descriptor.getName());

        if (getLabel() != null)
        {
            getLabel().setLabelFor(tablePanel.getTable());
            if (tablePanel.getTable().getAccessibleContext() != null)
            {
                tablePanel.getTable().getAccessibleContext().setAccessibleName(getLabel().getText());
            }
        }

        tableModel.addTableModelListener(this);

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
    protected JPanel initialiseDefaultComponents(CollectionValueDescriptor descriptor,
                                                 TableConfiguration dialogFactory,
                                                 String enableConditions,
                                                 String visibilityConditions,
                                                 String listID,
                                                 SwingResourceProvider toolkit,
                                                 boolean autoMode,
                                                 String delimChar,
                                                 boolean isORedList,
                                                 boolean showHorizontalScrollBar, List<Object> contextVars)
    {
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
        if (categoricalTerms)
        {
            EstimatedMeansTableModel tableModel = new EstimatedMeansTableModel(new LinkedList<Structure>(), false,
                                                                               ((EstimatedMeansTableModel)getTableModel()).getStructureDefinition(),
                                                                               this.columnAttrs);
            tableModel.setList((List<Structure>)newValue);
            EstimatedMeansTableModel newTableModel = new EstimatedMeansTableModel(new LinkedList<Structure>(), false,
                                                                                  tableModel.getStructureDefinition(),
                                                                                  this.columnAttrs);
            EnumerationValueDescriptor e = (EnumerationValueDescriptor)tableModel.getStructureDefinition().getAttributeDescriptor(tableModel.getStructureIndex(2));
            // Rows using the default context selector get the first field in the fourth column
            for (int i = 0; i < tableModel.getList().size(); i++)
            {
                newTableModel.addDefaultEntry();
                newTableModel.setValueAt(tableModel.getValueAt(i, 0), i, 0);
                newTableModel.setValueAt(tableModel.getValueAt(i, 1), i, 1);
                newTableModel.setValueAt(tableModel.getValueAt(i, 2), i, 2);
                newTableModel.setValueAt(tableModel.getValueAt(i, 3), i, 3);
                if (((CFEnum)tableModel.getValueAt(i, 2)).equals(e.getDefaultValue()))
                {
                    Object val = tableModel.getValueAt(i, 0);
                    if (val instanceof Structure)
                    {
                        List<String> fields = (List<String>)((Structure)val).getAttributeValue("Fields");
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
