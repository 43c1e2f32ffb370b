package com.obvezo.ui.swing.common.table;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.extension.specification.ValidationsSpecification;
import com.obvezo.core.property.descriptor.DefaultStructure;
import com.obvezo.core.property.descriptor.DefaultStructureDefinition;
import com.obvezo.core.property.descriptor.FieldNameListProperty;
import com.obvezo.core.property.descriptor.IntegerListProperty;
import com.obvezo.core.util.OSInfo;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.core.ValueType;
import com.obvezo.framework.ui.common.UIElement;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.control.Control;
import com.obvezo.ui.common.control.ControlEvent;
import com.obvezo.ui.common.control.ControlListener;
import com.obvezo.ui.common.control.ControlManager;
import com.obvezo.ui.common.control.ControlPanel;
import com.obvezo.ui.common.control.SelectorPanel;
import com.obvezo.ui.common.control.TableConfiguration;
import com.obvezo.ui.swing.SwingElement;
import com.obvezo.ui.swing.SwingElementWrapper;
import com.obvezo.ui.swing.UIUtilities;
import com.obvezo.ui.swing.common.AlertOptionPane;
import com.obvezo.ui.swing.common.AlertOptionType;
import com.obvezo.ui.swing.common.DialogUtil;
import com.obvezo.ui.swing.common.TextUtil;
import com.obvezo.ui.swing.common.UneditableRenderer;
import com.obvezo.ui.swing.common.effect.EffectTableCellRenderer;
import com.obvezo.ui.swing.common.field.MultiFieldProvider;
import com.obvezo.ui.swing.common.structure.RandomEffectsTableModel;
import com.obvezo.ui.swing.control.AbstractButtonGroupControl;
import com.obvezo.ui.swing.control.ControlScrollPane;
import com.obvezo.ui.swing.control.DefaultControlPanel;
import com.obvezo.ui.swing.control.StructureControl;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

/**
 * RandomEffectsControlPanel is a TableControlPanel plus a button panel
 * that contains an Add button and an Edit button, both of which open an
 * editor dialog for a row. Additionally, a prompt is painted over the
 * table when there are no entries in it.
 */
@Copyright
@SuppressWarnings( {"PMD.MissingStaticMethodInNonInstantiatableClass", "PMD.MissingSerialVersionUID"} )
public class RandomEffectsControlPanel extends TableControlPanel implements ControlListener
{
    private JButton addButton = null;
    private JButton editButton = null;
    
    private String editorProperty = null;
    private ControlPanel editorPanel = null;
    private ValidationsSpecification validations = null;
    private ControlManager manager = null;
    private String emptyTablePromptText = null;
    private String defaultSourceProperty = null;
    // Becomes true once rows are edited, added or deleted. When the source fields change, this
    // switches handleSourceChange from rebuilding the default rows to only adding the missing
    // ones.
    private boolean modified;
    // Count of leading table rows that were generated from the source field list. Rows 0 to
    // defaultRows-1 are default rows and every later row is a custom row. Deletion, the editor
    // dialog and source changes all update this count so the split stays correct.
    private int defaultRows;
    
    private String dialogTitle = null;
    private String dialogHelpLink = null;
    private String extensionID = null;
    
    private List<String> childProperties = null;
    private List<Object> focusableComponents = null;
    private SwingResourceProvider resourceProvider = null;

    public RandomEffectsControlPanel(String name)
    {
        super(name);
        
        editorProperty = null;
        editorPanel = null;
        dialogTitle = null;
        dialogHelpLink = null;
        extensionID = null;
        emptyTablePromptText = null;
        defaultSourceProperty = null;
        modified = false;
        defaultRows = 0;
        
        childProperties = new LinkedList<String>();
    }

    @Override
    public void initialisePanel(TableModel model, SwingResourceProvider resourceProvider,
            String keyPrefix, TableConfiguration config, boolean containerIsDialog,
            boolean createNewButton, String newEntryText, final ActionListener newButtonListener,
            boolean deletable, boolean allowRearranging, List<Object> focusableComponents)
    {
        this.focusableComponents = focusableComponents;
        this.resourceProvider = resourceProvider;

        table = new JTable( model );

        emptyTablePromptText = resourceProvider.getSystemResourceProvider().getString("emptyTablePromptText");
        
        table.setColumnSelectionAllowed( false );
        table.getTableHeader().setReorderingAllowed(false);

        // The extra 2 pixels of row height make room for the 2-pixel vertical cell spacing set
        // here.
        table.setIntercellSpacing(new Dimension(4, 2));
        table.setRowHeight(table.getRowHeight() + 2);

        // Darker grid lines on the Mac
        if (OSInfo.getOSType() == OSInfo.OSType.MAC)
        {
            table.setGridColor(table.getGridColor().darker());
        }

        focusableComponents.add( table );

        if(config.getVisibleRowCount() > 0)
        {
            UIUtilities.getInstance().setVisibleRowCount(table, config.getVisibleRowCount());
        }

        if(config.getColumnWidths() != null)
        {
           // The trailing 4 matches the horizontal intercell spacing set above.
           UIUtilities.getInstance().setTableColumnWidths(table, config.getColumnWidths(), 4);
        }

        configureTable();
        
        controlScrollPane = new ControlScrollPane( table );

        addComponent(controlScrollPane, 0, 0, 1, 1, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.CENTER, getDefaultInsets());

        sidePanel = new DefaultControlPanel("");

        int sideRow = 0;

        // A delete button is added only when deletion is allowed and the model can remove rows.
        if(deletable && model instanceof RowEditable)
        {
            Insets insetsTopPadded = (Insets)sidePanel.getDefaultInsets().clone();
            insetsTopPadded.top = 15;

            deleteButton = UIUtilities.getInstance().createActionButton(
                "Selection.delete", resourceProvider.getSystemResourceProvider(), true, this);
            sidePanel.addComponent(deleteButton, sideRow++, 0, 1, 1, 0, 1,
                                    GridBagConstraints.NONE, GridBagConstraints.FIRST_LINE_START, insetsTopPadded);
            focusableComponents.add( deleteButton );
        }

        // The side panel is added to the layout only if the delete button was placed on it.
        if(sideRow > 0)
            addComponent(sidePanel, 0, 1, 1, 1, 0, 1, GridBagConstraints.NONE, GridBagConstraints.FIRST_LINE_START, getDefaultInsets());
        
        initializeColumnHandlers(model, resourceProvider, keyPrefix);
     
        table.getSelectionModel().addListSelectionListener( this );
        
        // Runs once before any selection exists, so the buttons start in their no-selection state.
        selectionChanged();
        registerKeyboardActions(table, allowRearranging);
        
        // Selects the first row and column as the starting selection.
        table.getSelectionModel().setSelectionInterval(0, 0);
        table.getColumnModel().getSelectionModel().setSelectionInterval(0, 0);
        
        // A double click edits the selected row, as the Edit button does
        table.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                // A double click opens the editor for the selected row. If no row is selected,
                // launchEditorDialog returns without opening anything.
                if (e.getClickCount() > 1)
                {
                    // Opening the dialog is deferred until the current mouse event has finished
                    // being handled.
                    SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                launchEditorDialog(true);
                            }
                        });
                }
            }

        });

    }
    
    /**
     * Add editor panel components.
     * 
     * Add and Edit buttons with labels provided by caller.
     */
    public void setupRowEditor(String addButtonLabel, String editButtonLabel, String editorProperty,
                               ControlPanel editorPanel, ValidationsSpecification validations, SwingResourceProvider rp, List<Object> fc)
    {
        this.editorPanel = editorPanel;
        this.editorProperty = editorProperty;
        this.validations = validations;
        
        addButtonPanel(addButtonLabel, editButtonLabel, rp, fc);
    }
    
    public void setDialogTitle(String title)
    {
        dialogTitle = title;
    }
    
    public void setDialogHelpLink(String helpLink)
    {
        dialogHelpLink = helpLink;
    }
    
    public void setExtensionID(String extensionId)
    {
        extensionID = extensionId;
    }
    
    public void setDefaultSourceProperty(ControlManager manager, String sourceProperty)
    {
        defaultSourceProperty = sourceProperty;
        this.manager = manager;

        // Registers for value changes on the source control, which drive handleSourceChange. If no
        // control has that name, nothing is registered and the table never resyncs. manager must
        // not be null.
        Control control = manager.getControl(sourceProperty);
        
        if (control != null)
        {
            control.addControlListener(this);
        }
    }
    
    // Any change to the flag repaints the panel, so the empty-table prompt appears or disappears
    // with the rows.
    public void setModified(boolean isModified)
    {
        modified = isModified;
        
        // Something about the effects table has been modified, so repaint it.
        this.repaint();
    }
    
    public void paint(Graphics g)
    {
        super.paint(g);
        
        // Check to see if there are any entries in the table.  If not, draw
        // a prompt that indicates this fact.
        
        TableModel model = table.getModel();
        // The prompt is drawn over the table only when the model has no rows at all.
        if (model.getRowCount() == 0)
        {
            // Table is currently empty
            
            // Calculate the bounds of the prompt...
            
            Rectangle rect = table.getBounds();
            // The prompt box is inset 20 pixels on each side and is 50 pixels high, and the font
            // is 4 points larger than the table's.
            rect.grow(-20, -20);
            rect.height = 50;

            // Set the font
            g.setFont(table.getFont().deriveFont(Font.BOLD | Font.ITALIC, table.getFont().getSize()+4));
            
            // Draw the prompt
            TextUtil.drawWrappedText(g, emptyTablePromptText, rect, 10);
        }
    }
    
    @Override
    public void controlValueChanged(ControlEvent event)
    {
       handleSourceChange();
    }

    @Override
    public void controlSelectionChanged(ControlEvent event)
    {
        /** Nothing implemented **/
    }

    protected void initializeColumnHandlers(TableModel model, SwingResourceProvider rp, String keyPrefix)
    {
        // The column 0 and 1 renderers read the manager's data model provider.
        // setDefaultSourceProperty must therefore have set manager before initialisePanel runs on
        // a table with columns.
        if (table.getColumnCount() > 0)
        {
            table.getColumnModel().getColumn(0).setCellRenderer(
                new UneditableRenderer(new EffectTableCellRenderer(manager.getDataModelProvider(),
                        rp.getSystemResourceProvider())));
        }

        if (table.getColumnCount() > 1)
        {
            table.getColumnModel().getColumn(1).setCellRenderer(
                new UneditableRenderer(new EffectTableCellRenderer(manager.getDataModelProvider(),
                        rp.getSystemResourceProvider())));
        }

        // Column 2 holds the Boolean flag and is shown as localised yes/no text.
        if (table.getColumnCount() > 2)
        {
            table.getColumnModel().getColumn(2).setCellRenderer(
                new UneditableRenderer(new YesNoTableRenderer(rp.getSystemResourceProvider())));
        }
    }

    protected void selectionChanged()
    {
        super.selectionChanged();
 
        // Edit is enabled only when exactly one row is selected and the panel itself is enabled.
        boolean enableButtons = (getTable().getSelectedRowCount() == 1);
        boolean active = isEnabled();

        // This is called from initialisePanel before setupRowEditor has created the Edit button,
        // so the button can still be null.
        if (editButton != null)
        {
            editButton.setEnabled(enableButtons && active);
        }
    }
    
    protected void deleteSelection()
    {
       // We need to check to see if we are deleting any of the default rows.
       // If so, then we should reduce the number of default rows accordingly.
       
       int removedDefaultRows = 0;
       // The selected indices are counted before the superclass removes the rows, because the
       // indices shift once rows are gone.
       int []selectedRows = getTable().getSelectedRows();
       
       for (int selectedRow : selectedRows)
       {
           if (selectedRow < defaultRows)
           {
               removedDefaultRows++;
           }
       }
       
       // This subtracts only the selected rows that fell inside the default block. The clamp keeps
       // the count from going below 0.
       defaultRows -= removedDefaultRows;
       defaultRows = Math.max(defaultRows, 0);
       
       super.deleteSelection();
       
       setModified(true);
    }
    
    private void addButtonPanel(String addButtonLabel, String editButtonLabel, SwingResourceProvider rp, List<Object> fc)       
    {
        // Button panel holding the Add and Edit buttons
        DefaultControlPanel panel = new DefaultControlPanel("");

        // Add Button
        addButton = new JButton();
        
        UIUtilities.getInstance().configureButton(addButton, addButtonLabel, rp);

        panel.addComponent(addButton, 0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.NONE, GridBagConstraints.FIRST_LINE_START, getDefaultInsets());

        fc.add( addButton );
        // Open up the dialog if buttons are clicked.
        addButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    // Deferred until the current action event has finished being handled. With
                    // false, a new row is appended and edited.
                    SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                launchEditorDialog(false);
                            }
                        });
                }
            });

        // Edit Button
        editButton = new JButton();
        
        UIUtilities.getInstance().configureButton(editButton, editButtonLabel, rp);

        panel.addComponent(editButton, 0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NONE, GridBagConstraints.FIRST_LINE_START, getDefaultInsets());

        fc.add( editButton );
        // Open up the dialog if buttons are clicked.
        editButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                // With true, the selected row is edited. If nothing is selected,
                                // nothing happens.
                                launchEditorDialog(true);
                            }
                        });
                }
            });

        // Nudge the buttons to same nominal width
        DialogUtil.normalizeButtonWidths(panel);

        // The button panel sits below the table, in grid row 1.
        addComponent(panel, 1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, GridBagConstraints.FIRST_LINE_START, getDefaultInsets());
        
        // We launch this into a SwingUtilities so that this is the last thing
        // that's setup inside this routine.
        
        SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    // editorPanel is read when this runs, not when it is scheduled. The property
                    // names are appended to childProperties, and that list is later passed to the
                    // editor dialog.
                    initialiseChildProperties(editorPanel);
                }
            });
    }
    
    @SuppressWarnings( "unchecked" )
    protected void initialiseChildProperties(ControlPanel panel)
    {
       // Collect the property names of all controls in the panel, descending
       // into structure controls, button groups and nested panels.

       Iterator children = panel.getControls();
        
       while (children.hasNext())
       {
           Control control = (Control) children.next();
           
           // A structure control adds no property names of its own. Only the controls inside its
           // structure panel are collected.
           if (control instanceof StructureControl)
           {
              StructureControl structureControl = (StructureControl) control;
              ControlPanel childpanel = structureControl.getStructurePanel();

              initialiseChildProperties(childpanel);
           }
           else
           {
              childProperties.addAll(control.getPropertyNames());
           }
           
           // A button group may hold nested panels among its elements. These are searched in
           // addition to its own property names.
           if (control instanceof AbstractButtonGroupControl)
           {              
               AbstractButtonGroupControl cbg = (AbstractButtonGroupControl) control;
               
               for (Iterator buttonIter = cbg.getUIElements(); buttonIter.hasNext();)
               {
                   UIElement buttonElement = (UIElement) buttonIter.next();
                   Object possibleChild = buttonElement;
                   
                   // Wrapped elements are unwrapped so that a panel inside the wrapper can be
                   // recognised and searched.
                   if (possibleChild instanceof SwingElementWrapper)
                   {
                       SwingElementWrapper wrapper = (SwingElementWrapper)buttonElement;
                       possibleChild = wrapper.getComponent();
                   }
                   
                   if (possibleChild instanceof ControlPanel)
                   {
                       ControlPanel childpanel = (ControlPanel) possibleChild;
                       initialiseChildProperties(childpanel);
                   }
                   else if (possibleChild instanceof SelectorPanel)
                   {
                       SelectorPanel childPanel = (SelectorPanel) possibleChild;
                       initialiseChildProperties(childPanel);
                   }
               }
           }
       }
       
       // Search the UI Elements
       
       for (Iterator children2 = panel.getUIElements(); children2.hasNext(); )
       {
          UIElement element = (UIElement) children2.next();
          Object possibleChild = element;
          
          if (possibleChild instanceof SwingElementWrapper)
          {
              SwingElementWrapper wrapper = (SwingElementWrapper) possibleChild;
              possibleChild = wrapper.getComponent();
          }
          
          if (possibleChild instanceof ControlPanel)
          {
              ControlPanel childpanel = (ControlPanel) possibleChild;
              initialiseChildProperties(childpanel);
          }
          else if (possibleChild instanceof SelectorPanel)
          {
              SelectorPanel childPanel = (SelectorPanel) possibleChild;
              initialiseChildProperties(childPanel);
          }
       }
    }

    protected void initialiseChildProperties(SelectorPanel panel)
    {
        // Selector panels expose their elements by index, not by iterator. Nested control and
        // selector panels are searched recursively.
        for (int count = 0; count < panel.getUIElementCount(); count++)
        {
            UIElement element = panel.getUIElementAt(count);
            Object possibleChild = element;

            if (possibleChild instanceof SwingElementWrapper)
            {
                SwingElementWrapper wrapper = (SwingElementWrapper) possibleChild;
                possibleChild = wrapper.getComponent();
            }
            
            if (possibleChild instanceof ControlPanel)
            {
                ControlPanel childpanel = (ControlPanel) possibleChild;
                initialiseChildProperties(childpanel);
            }
            else if (possibleChild instanceof SelectorPanel)
            {
                SelectorPanel childPanel = (SelectorPanel) possibleChild;
                initialiseChildProperties(childPanel);
            }
        }
    }
    
    private void launchEditorDialog(boolean modifySelectedRow)
    {
        // Which row are we editing?
        int editedRow = getTable().getSelectedRow();
        
        if (modifySelectedRow == true && editedRow == -1)
        {
            return;
        }
        
        RandomEffectsTableModel editorTableModel = (RandomEffectsTableModel) table.getModel();
        
        // Only rows still present (a new value may have fewer) can be default rows
        
        defaultRows = Math.min(defaultRows, editorTableModel.getRowCount());
        
        // Add path: an empty row is appended at the end, then selected, so the dialog edits that
        // row. If addRow declines, no dialog is shown.
        if (modifySelectedRow == false)
        {
            editedRow = getTable().getRowCount();
            
            // Create new default structure
            if (addRow(new ArrayList<String>(), editedRow) == false)
            {
                return;
            }

            // Clear the flag in column 2 for the new entry
            editorTableModel.setValueAt(false, editedRow, 2);
            
            getTable().getSelectionModel().setSelectionInterval(editedRow, editedRow);
        }
        
        // Only Structure rows can be edited. Any other row value ends the call without opening the
        // dialog.
        Object valueAtRow = editorTableModel.getRowValue(editedRow);
        if (valueAtRow instanceof Structure == false)
        {
            return;
        }
        
        // The row's structure is loaded into the editor property before the dialog opens. The
        // dialog edits that control value, not the table row directly.
        manager.setControlValue(editorProperty, valueAtRow);
        
        Object[] helpStatements = null;
        Object attributesToLock = null;
        ControlManager controlManager = manager.getChildControlManager(editorProperty);
        
        int result = AlertOptionPane.showSubDialog( this, 
                                                ((SwingElement)editorPanel).asComponent(), 
                                                dialogTitle, 
                                                AlertOptionType.OK_CANCEL_OPTION, 
                                                resourceProvider, 
                                                controlManager, 
                                                validations,
                                                childProperties,
                                                dialogHelpLink, 
                                                extensionID,
                                                null,
                                                null,
                                                null,
                                                null,
                                                focusableComponents,
                                                helpStatements,
                                                attributesToLock);
        // On OK, the edited structure is read back from the manager and written into the same row,
        // and listeners are notified for that single row.
        if (result == AlertOptionPane.OK_OPTION)
        {
            setModified(true);
            
            Structure editedStructure = (Structure)manager.getControlValue(editorProperty);
            
            // Set the value of the table model from the control manager value.
            editorTableModel.setStructureAt(editedRow, editedStructure);
            
            // Let people know the table was updated.
            editorTableModel.fireTableRowsUpdated(editedRow, editedRow);
        }
        else
        {
            // On Cancel after Add, the row appended for the dialog is removed again, and the
            // default row count is adjusted if that row lay inside the default block.
            if (modifySelectedRow == false)
            {
                // Deal with the modifications to the default rows number.  This
                // involves removing the newly created row.
                
                if (editedRow < defaultRows)
                {
                    defaultRows--;
                }
                
                // Remove the added row
                editorTableModel.removeEntriesAt(new int[] { editedRow } );
            }
        }
    }
    
    /**
     * Synchronise the rows in the editor table against the source field list.
     */
    private void handleSourceChange()
    {
        // Invalid rows are removed first, so that the default row count is correct before rows are
        // added or rebuilt.
        removeInvalidRows();
        
        // Once the user has changed the table, existing rows are kept and only missing default
        // rows are added. Otherwise the default rows are regenerated from the source fields.
        if (modified)
        {
            addNewDefaultRows();
        }
        else
        {
            rebuildDefaultSubjectEffects();
        }
    }
    
    /**
     * Remove any rows with invalid field entries from the model.
     */
    private void removeInvalidRows()
    {
        // Do nothing if nothing much is set.
        if (manager == null ||
            defaultSourceProperty == null ||
            defaultSourceProperty.length()==0)
        {
            return;
        }

        // Default rows may only use the first N-1 source fields. For example, fields [A, B, C]
        // give validFields [A, B]. If the source has no fields, this stays empty, so any default
        // row that names a field is removed.
        List<String> validFields = Collections.emptyList();
    
        Control control = manager.getControl(defaultSourceProperty);
    
        RandomEffectsTableModel tableModel = (RandomEffectsTableModel) table.getModel();
        
        if (control instanceof MultiFieldProvider)
        {
            MultiFieldProvider provider = (MultiFieldProvider) control;
            List<String> fields = provider.getFieldNames(defaultSourceProperty);
            
            // Make sure only the first N-1 fields are selectable for default
            // interactions.
            
            if (fields.size() > 0)
            {
                // Truncate the fields list to make sure that only fields 1:(N-1)
                // are selectable.
                validFields = fields.subList(0,  fields.size()-1);
            }
            
            // Now check any of the default rows
            for (int i = defaultRows-1; i >= 0 && i < tableModel.getRowCount(); i--)
            {
                // The loop runs from the bottom up, so a removal never shifts a row that has not
                // been visited yet. If defaultRows exceeds the row count, the bound check fails at
                // once and no default row is checked. Column 0 must hold a Structure whose
                // "Fields" attribute is a list.
                Structure effectStructure = (Structure) tableModel.getValueAt(i, 0);
                List<String> effectsSetup = (List<String>) effectStructure.getAttributeValue("Fields");

                // Remove rows that are not in the list of current list of valid
                // fields.
                if (validFields.containsAll(effectsSetup) == false)
                {
                    tableModel.removeEntriesAt(new int[] { i });
                    defaultRows--;
                }
            }
        
            // Now check any of the custom rows
            for (int i = tableModel.getRowCount()-1; i >= defaultRows; i--)
            {
                // Custom rows are checked against the full field list, not the truncated one. They
                // may therefore use the last field, which default rows may not.
                Structure effectStructure = (Structure) tableModel.getValueAt(i, 0);
                List<String> effectsSetup = (List<String>) effectStructure.getAttributeValue("Fields");
            
                // If this is a blank custom row or has a blank entry then it does not need to be
                // removed and can be ignored.
                if (effectsSetup.size() == 0 || 
                    "".equals(effectsSetup.get(0)))
                {
                    continue;
                }
            
                // Remove rows that are not in the list of current list of valid
                // fields.
                if (fields.containsAll(effectsSetup) == false)
                {
                    tableModel.removeEntriesAt(new int[] { i } );
                }
            }
        }
    }
    
    /**
     * Add any new default rows against the source field list.
     */
    private void addNewDefaultRows()
    {
        // Do nothing if nothing much is set.
        if (manager == null ||
            defaultSourceProperty == null ||
            defaultSourceProperty.length()==0)
        {
            return;
        }
        
        Control control = manager.getControl(defaultSourceProperty);
    
        RandomEffectsTableModel tableModel = (RandomEffectsTableModel) table.getModel();
        
        if (control instanceof MultiFieldProvider)
        {
            MultiFieldProvider provider = (MultiFieldProvider) control;
            List<String> fields = provider.getFieldNames(defaultSourceProperty);
            
            defaultRows = Math.min(defaultRows, tableModel.getRowCount());
            
            // If there are 4 selectable fields (A, B, C, D), then we break this down
            // into the effects (A), (A, B), (A, B, C)
            
            // Number of rows to search for existing entries
            int currentRowPos = defaultRows;

            // Builds one prefix for each field except the last. Fields (A, B, C, D) give (A), (A,
            // B) and (A, B, C). With zero or one field, no rows are produced.
            for (int i = 0; i < fields.size() - 1; i++)
            {
                List<String> currentFields = fields.subList(0, i+1);

                // See if we have any matching structures... if we do we should
                // not add this new structure.
                
                boolean addedCurrentField = false;
                
                // Only the rows that were default rows before this call are searched. Rows added
                // in this loop are not searched, though addRow still rejects a row whose fields
                // are already covered.
                for (int j = 0; j < currentRowPos && j < tableModel.getRowCount(); j++)
                {
                    Structure effectStructure = (Structure) tableModel.getValueAt(j, 0);
                    List<String> effectsSetup = (List<String>) effectStructure.getAttributeValue("Fields");
                    
                    if (currentFields.equals(effectsSetup))
                    {
                        addedCurrentField = true;
                        break;
                    }
                }
                
                // A missing prefix is inserted at the current end of the default block, and the
                // count grows by one. This keeps new default rows ahead of all custom rows.
                if (addedCurrentField)
                {
                    continue;
                }
                
                // Add in the new row after the current default rows
                if (addRow(currentFields, defaultRows) == true)
                {
                    // We have added in a new row, change the default rows count
                    defaultRows++;
                }
            }
        }
    }
    
    /**
     * Rebuild all of the default subject effects.
     */
    private void rebuildDefaultSubjectEffects()
    {
        // Do nothing if nothing much is set.
        if (manager == null ||
            defaultSourceProperty == null ||
            defaultSourceProperty.length()==0)
        {
            return;
        }
        
        Control control = manager.getControl(defaultSourceProperty);
        
        if (control instanceof MultiFieldProvider)
        {
            MultiFieldProvider provider = (MultiFieldProvider) control;
            List<String> fields = provider.getFieldNames(defaultSourceProperty);
            
            // Inserts prefix i at row i, so the default rows come first in prefix order.
            // defaultRows is only ever increased here. Existing rows are not cleared, and addRow
            // skips any prefix that an existing row already covers.
            for (int i = 0; i < fields.size() - 1; i++)
            {
                List<String> currentFields = fields.subList(0, i+1);
                
                // Add in the new row here
                if (addRow(currentFields, i) == true)
                {
                    // We have added in a new row, change the default rows count
                    defaultRows++;
                }
            }
        }
    }
   
    /**
     * Add a row at the specified row position.
     */
    private boolean addRow(List<String> fields, int currentRowPos)
    {
        RandomEffectsTableModel tableModel = (RandomEffectsTableModel) table.getModel();
        
        // See if we have any matching structures... if we do we should
        // not add this new structure.
        if (currentRowPos < tableModel.getRowCount())
        {
            // The duplicate check runs only when inserting before an existing row. When appending
            // at the end, as the Add button does, the row is always added. A row blocks the insert
            // if its fields contain every requested field. An empty request is covered by any row,
            // so it can only be appended.
            for (int j = 0; j < tableModel.getRowCount(); j++)
            {
                Structure effectStructure = (Structure)tableModel.getValueAt(j, 0);
                List<String> effectsSetup = (List<String>)effectStructure.getAttributeValue("Fields");
                    
                if (effectsSetup.containsAll(fields))
                {
                    return false;
                }
            }
        }
        
        // Add in a new default entry (for the row model) here
        tableModel.insertDefaultEntryAt(currentRowPos);
        
        // Determine the Model of the structure
        DefaultStructureDefinition model = new DefaultStructureDefinition("SubjectSpec", ValueType.EFFECT_STRUCTURE);
        // Every generated row has the same shape: a list of field names and a parallel list of
        // nesting levels.
        model.addAttribute(new FieldNameListProperty("Fields"));
        model.addAttribute(new IntegerListProperty("NestingLevels"));
        
        List<String> fieldEntries = new ArrayList<String>(fields);
        List<Integer> fieldIntegerEntries = new ArrayList<Integer>();
        // There is one nesting level per field, all starting at 0. For example, (A, B) gets [0,
        // 0].
        for (int k = 0; k < fieldEntries.size(); k++)
        {
            fieldIntegerEntries.add(Integer.valueOf(0));
        }
        
        // Add the default structure
        DefaultStructure fieldsStructure = 
            new DefaultStructure(model, 
                                 new Object[] { fieldEntries, fieldIntegerEntries });
        
        // Set the value of the new default entry at the row position specified.
        tableModel.setValueAt(fieldsStructure, currentRowPos, 0);
        
        // Column 2 is set to true for every row made here. The Add button path clears it again for
        // user-added rows.
        tableModel.setValueAt(true, currentRowPos, 2);

        return true;
    }
    
    /**
     * Renders Boolean cells as localised yes/no text.
     */
    
    class YesNoTableRenderer extends DefaultTableCellRenderer
    {
        private final SwingResourceProvider systemResources;
    
        YesNoTableRenderer(SwingResourceProvider systemResources) 
        {
            this.systemResources = systemResources;
        }
        
        public Component getTableCellRendererComponent(JTable table, Object value, 
                boolean isSelected, boolean hasFocus, int row, int column) 
        {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            
            // A Boolean value is a YES/NO type
            if (value instanceof Boolean)
            {
                // Only Boolean values are restyled. Other values keep the default rendering that
                // the superclass call produced.
                Font tableFont = table.getFont();
                
                // Italicised cell entries.
                setFont(tableFont.deriveFont(Font.ITALIC));
                
                setText(((Boolean)value).booleanValue() ? systemResources.getString("lower_yes") : systemResources.getString("lower_no"));
                
                setHorizontalAlignment(SwingConstants.CENTER);
            }
        
            return this;
        }
    }

}
