package com.obvezo.ui.swing.common.table;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.property.descriptor.DoubleProperty;
import com.obvezo.core.util.OSInfo;
import com.obvezo.framework.common.core.EnumerationValueDescriptor;
import com.obvezo.framework.common.core.StructureDefinition;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.control.ControlPanel;
import com.obvezo.ui.common.control.HasSelection;
import com.obvezo.ui.common.control.TableConfiguration;
import com.obvezo.ui.swing.UIUtilities;
import com.obvezo.ui.swing.common.EnumListRenderer;
import com.obvezo.ui.swing.common.EnumTableCellRenderer;
import com.obvezo.ui.swing.common.UneditableRenderer;
import com.obvezo.ui.swing.common.structure.StructureTableModel;
import com.obvezo.ui.swing.control.AbstractTextControl;
import com.obvezo.ui.swing.control.ControlScrollPane;
import com.obvezo.ui.swing.control.DefaultControlPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.font.TextAttribute;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Constructor;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.JTextComponent;
import javax.swing.text.NumberFormatter;

/**
 * <p>    
 * Panel containing a table control and the following optional buttons: 
 *         <ul>
 *           <li> New 
 *           <li> Delete 
 *           <li> Move to top 
 *           <li> Move up 
 *           <li> Move down 
 *           <li> Move to bottom
 *         </ul>            
 * </p>
 */

@Copyright
public class TableControlPanel extends DefaultControlPanel implements HasSelection, ListSelectionListener, ActionListener
{
    private static final String MOVE_UP_KEY = "MOVE_UP_KEY";
    private static final String MOVE_DOWN_KEY = "MOVE_DOWN_KEY";
    private static final String MOVE_TO_TOP_KEY = "MOVE_TO_TOP_KEY";
    private static final String MOVE_TO_BOTTOM_KEY = "MOVE_TO_BOTTOM_KEY";
    private static final String DELETE_KEY = "DELETE_KEY";

    protected JScrollPane controlScrollPane;
    protected JTable table;

    protected DefaultControlPanel sidePanel;
    
    protected AbstractButton newButton;
    protected AbstractButton deleteButton;
    protected AbstractButton moveToTopButton;
    protected AbstractButton moveUpButton;
    protected AbstractButton moveDownButton;
    protected AbstractButton moveToBottomButton;
    
    public TableControlPanel(String controlName)
    {
        super(controlName);
    }
    
    /**
     * <p>
     * Creates a table to interact with the hosted model
     * </p>
     * 
     * @param model The model this control is hosting
     * @param resourceProvider The resource provider from which text. etc, is displayed
     * @param keyPrefix The prefix used to look up text, etc, in the resource provider
     * @param tableConfiguration Supplies the visible row count and column widths of the table
     * @param containerIsDialog true if the table is in a dialog, false otherwise
     * @param createNewButton true if the "new" button is to be displayed
     * @param newEntryText The alternative text for the new button (can be null)
     * @param newButtonListener The button handlers used for new button actions (can be null)
     * @param createDeleteButton true if the "delete" button is to be displayed
     * @param allowRearranging true if the panel permits rearranging of table entries (up, top, etc.) and false otherwise
     * @param keyComponents A list of the table and any buttons added to the panel
     */
    public void initialisePanel(final TableModel model, SwingResourceProvider resourceProvider, String keyPrefix,
                                TableConfiguration tableConfiguration, boolean containerIsDialog,
                                boolean createNewButton, String newEntryText, ActionListener newButtonListener,
                                boolean createDeleteButton, boolean allowRearranging, List<Object> keyComponents)
    {                
        table = new JTable(model)
        {
            @Override
            public void changeSelection(int row, int column, boolean toggle, boolean extend)
            {
                super.changeSelection(row, column, toggle, extend);

                // getCellEditor returns an editor even for cells the model does not allow to be
                // edited. The editCellAt call below is what checks that.
                TableCellEditor cellEditor = getCellEditor(row, column);
                Component editorComponent = (cellEditor != null) ? cellEditor.getTableCellEditorComponent(this, 
                                                                                                          cellEditor.getCellEditorValue(), 
                                                                                                          false, 
                                                                                                          row, 
                                                                                                          column) : null;
                // If rtl mode, set the run direction of editor to RUN_DIRECTION_RTL
                if (AbstractTextControl.isBtdRtlOrLtr() && editorComponent != null && editorComponent instanceof JTextComponent)
                {
                    ((JTextComponent)editorComponent).getDocument().putProperty(TextAttribute.RUN_DIRECTION, 
                                                                                TextAttribute.RUN_DIRECTION_RTL);                
                }     
                
                // Check box and combo box cells start editing and take the focus as soon as they
                // are selected, so one click or key acts on the editor directly.
                if (((editorComponent instanceof JCheckBox) || (editorComponent instanceof JComboBox)) && editCellAt(row, column)) 
                {
                    getEditorComponent().requestFocusInWindow();
                }
            }
        }; 
        
        table.setColumnSelectionAllowed(false);
        // Columns cannot be reordered, so view column indexes stay equal to model indexes.
        // initializeColumnHandlers depends on that when it matches column i to attribute
        // descriptor i.
        table.getTableHeader().setReorderingAllowed(false);        
        table.setRowHeight(table.getRowHeight() + 2);
        
        if (OSInfo.getOSType() == OSInfo.OSType.MAC)
        {
            table.setGridColor(table.getGridColor().darker());
        }
        
        // The table is always the first entry in keyComponents, followed by the buttons in the
        // order they are created.
        keyComponents.add(table);

        if (tableConfiguration.getVisibleRowCount() > 0)
        {
        	UIUtilities.getInstance().setVisibleRowCount(table, tableConfiguration.getVisibleRowCount());
        }

        if (tableConfiguration.getColumnWidths() != null)
        {
            UIUtilities.getInstance().setTableColumnWidths(table, tableConfiguration.getColumnWidths(), 4); 
        }

        configureTable();
        
        controlScrollPane = new ControlScrollPane(table);
        
        addComponent(controlScrollPane, 
                     0, 0, 1, 0, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.CENTER, getDefaultInsets());

        sidePanel = new DefaultControlPanel("");

        int sideRow = 0;

        // Add new button.
        if (createNewButton && newButtonListener != null)
        {
        	// A non-empty newEntryText is looked up as a key in the caller's resource provider.
        	// Otherwise the system key "Selection.insert" is used.
        	boolean useAlternateName = (newEntryText != null) && (newEntryText.length() > 0); 
            newButton = UIUtilities.getInstance().createActionButton(useAlternateName ? newEntryText : "Selection.insert", 
                                                                     useAlternateName ? resourceProvider : resourceProvider.getSystemResourceProvider(), 
                                                                     true, 
                                                                     newButtonListener);

            sidePanel.addComponent(newButton, 
                                   sideRow++, 0, 0, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.LINE_START, sidePanel.getDefaultInsets());

            keyComponents.add(newButton);
        }

        // Add the delete button.
        if (createDeleteButton && (model instanceof RowEditable))
        {
            deleteButton = UIUtilities.getInstance().createActionButton("Selection.delete", resourceProvider.getSystemResourceProvider(), true, this);
            
            sidePanel.addComponent(deleteButton, 
                                   sideRow++, 0, 0, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.LINE_START, sidePanel.getDefaultInsets());
            keyComponents.add(deleteButton);
        }

        // Add ordering buttons.
        if (allowRearranging && (model instanceof RowEditable))
        {
            moveToTopButton = UIUtilities.getInstance().createActionButton("Selection.moveToTop", resourceProvider.getSystemResourceProvider(), true, this);
            keyComponents.add(moveToTopButton);

            moveUpButton = UIUtilities.getInstance().createActionButton("Selection.moveUp", resourceProvider.getSystemResourceProvider(), true, this);
            keyComponents.add(moveUpButton);

            moveDownButton = UIUtilities.getInstance().createActionButton("Selection.moveDown", resourceProvider.getSystemResourceProvider(), true, this);
            keyComponents.add(moveDownButton);

            moveToBottomButton = UIUtilities.getInstance().createActionButton("Selection.moveToBottom", resourceProvider.getSystemResourceProvider(), true, this);
            keyComponents.add(moveToBottomButton);

            sidePanel.addComponent(moveToTopButton, 
                                   sideRow++, 0, 0, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.LINE_START, sidePanel.getDefaultInsets());

            sidePanel.addComponent(moveUpButton,    
                                   sideRow++, 0, 0, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.LINE_START, sidePanel.getDefaultInsets());

            sidePanel.addComponent(moveDownButton,  
                                   sideRow++, 0, 0, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.LINE_START, sidePanel.getDefaultInsets());

            sidePanel.addComponent(moveToBottomButton, 
                                   sideRow++, 0, 0, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.LINE_START, sidePanel.getDefaultInsets());
        }

        // sideRow counts the buttons placed, and the side panel is added only when it holds at
        // least one.
        if (sideRow > 0)
        {
            addComponent(sidePanel, 0, 1, 1, 0, 0, 0, GridBagConstraints.NONE, GridBagConstraints.LINE_START, getDefaultInsets());
        }

        // Initialise cell renderers
        initializeColumnHandlers(model, resourceProvider, keyPrefix);

        // Add myself as listener so that I can handle
        // the selection changes.
        table.getSelectionModel().addListSelectionListener(this);

        // This call runs before any row is selected, so every button starts disabled. The listener
        // registered above then re-enables them when the first row is selected below.
        selectionChanged();

        // Add keyboard actions for the table.
        registerKeyboardActions(table, allowRearranging);
        
        // Make sure there's a selection made on the first row.
        table.getSelectionModel().setSelectionInterval(0, 0);
        // Column 0 is selected as well so that the cell focus starts in the first column.
        table.getColumnModel().getSelectionModel().setSelectionInterval(0, 0);
    }

    /**
     * Configures the table
     */
    protected void configureTable()
    {
        // With this client property the table stops or cancels an active edit when the focus moves
        // elsewhere in the window.
        table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

        // Tab and shift-tab move the focus out of the table rather than between cells
        AbstractAction focusNextAction = new AbstractAction()
        {
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent();
			}
        };
        
        AbstractAction focusPreviousAction = new AbstractAction()
        {
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				KeyboardFocusManager.getCurrentKeyboardFocusManager().focusPreviousComponent();
			}
        };
        
        // Binding Tab in the WHEN_FOCUSED map replaces the table's default move to the next cell.
        table.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "tabOut");
        table.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_MASK), "tabIn");
        
        table.getActionMap().put("tabIn", focusPreviousAction);
        table.getActionMap().put("tabOut", focusNextAction);
        
        table.addFocusListener(new FocusAdapter()
        {
			@Override
            public void focusGained(FocusEvent e)
			{
                // if we get focus and there is no selection, then select the first row
    			if (table.getSelectionModel().isSelectionEmpty())
    			{
    				table.getSelectionModel().setSelectionInterval(0, 0);
    			}
			}
        });
        
        table.addKeyListener(new KeyAdapter()
        {
			@Override
            public void keyPressed(KeyEvent e)
			{
                // Space starts editing column 0 of the lowest selected row, whichever column the
                // cell focus is in.
                if (e.getKeyCode() == KeyEvent.VK_SPACE && !table.getSelectionModel().isSelectionEmpty())
                {
                    int selectedRow = table.getSelectionModel().getMinSelectionIndex();
                    int selectedCol = 0;
                    table.editCellAt(selectedRow, selectedCol);
                }
			}
        });
    }

    /**
     * Register keyboard actions for the supplied table
     * 
     * @param toRegisterWith The table for which shortcut keys are registered
     * @param enableReordering Set to true if support is required for the up, down, top and bottom actions
     */
    protected void registerKeyboardActions(JTable toRegisterWith, boolean enableReordering)
    {
        // Register delete key; it deletes only where the panel has a delete button
        registerKeyboardAction(toRegisterWith,
                               DELETE_KEY,
                               new AbstractAction()
                               {
                                   public void actionPerformed(ActionEvent actionEvent)
                                   {
                                       // The Delete key is bound on every table, but it deletes
                                       // only when a delete button exists. That button exists only
                                       // for a RowEditable model.
                                       if (deleteButton != null)
                                       {
                                           deleteSelection();
                                       }
                                   }
                               },
                               KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));

        // The same RowEditable check as for the ordering buttons, because the move methods cast
        // the model.
        if (enableReordering && toRegisterWith.getModel() instanceof RowEditable)
        {
            // Register shortcut keys.
            registerKeyboardAction(toRegisterWith,
                                   MOVE_TO_TOP_KEY,
                                   new AbstractAction()
                                   {
                                       public void actionPerformed(ActionEvent actionEvent)
                                       {
                                           moveToTop();
                                       }
                                   },
                                   KeyStroke.getKeyStroke(KeyEvent.VK_HOME, KeyEvent.CTRL_MASK));

            registerKeyboardAction(toRegisterWith,
                                   MOVE_UP_KEY,
                                   new AbstractAction()
                                   {
                                       public void actionPerformed(ActionEvent actionEvent)
                                       {
                                           moveUp();
                                       }
                                   },
                                   KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.CTRL_MASK));

            registerKeyboardAction(toRegisterWith,
                                   MOVE_DOWN_KEY,
                                   new AbstractAction()
                                   {
                                       public void actionPerformed(ActionEvent actionEvent)
                                       {
                                           moveDown();
                                       }
                                   },
                                   KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.CTRL_MASK));

            registerKeyboardAction(toRegisterWith,
                                   MOVE_TO_BOTTOM_KEY,
                                   new AbstractAction()
                                   {
                                       public void actionPerformed(ActionEvent actionEvent)
                                       {
                                           moveToBottom();
                                       }
                                   },
                                   KeyStroke.getKeyStroke(KeyEvent.VK_END, KeyEvent.CTRL_MASK));
        }
    }

    public void registerKeyboardAction(JComponent toRegisterWith, String actionName, Action action, KeyStroke keyStroke)
    {
        toRegisterWith.getActionMap().put(actionName, action);
        // getInputMap() without an argument is the WHEN_FOCUSED map, so these keys work only while
        // the table itself has the focus.
        toRegisterWith.getInputMap().put(keyStroke, actionName);
    }

    /**
     * The selection has changed.  Assess the state of attached buttons etc
     */
    protected void selectionChanged()
    {
        // Delete and move buttons need both a selection and an enabled panel. The new button is
        // never changed here.
        boolean hasSelection = !getTable().getSelectionModel().isSelectionEmpty();
        boolean enableButtons = isEnabled();
        
        if (deleteButton != null)
        {
            deleteButton.setEnabled(hasSelection && enableButtons);
        }

        if (moveToTopButton != null)
        {
            moveToTopButton.setEnabled(hasSelection && enableButtons);
        }

        if (moveUpButton != null)
        {
            moveUpButton.setEnabled(hasSelection && enableButtons);
        }

        if (moveDownButton != null)
        {
            moveDownButton.setEnabled(hasSelection && enableButtons);
        }

        if (moveToBottomButton != null)
        {
            moveToBottomButton.setEnabled(hasSelection && enableButtons);
        }
    }

    /**
     * Returns the table
     * 
     * @return The table this control wraps
     */
    public JTable getTable()
    {
        return table;
    }

    /**
     * Convenience method to retrieve the row editable from the table
     * 
     * @return The row editable associated with the table
     */
    protected RowEditable getRowEditable()
    {
        // Throws ClassCastException unless the model is a RowEditable. All callers are reached
        // only through buttons or keys created for such a model, apart from getSelectedObject.
        return (RowEditable)getTable().getModel();
    }

    /**
     * Retrieves the panel containing a optional 'side' buttons for the control
     * 
     * @return The panel containing the control's buttons
     */
    public ControlPanel getSidePanel()
    {
        return sidePanel;
    }

    /**
     * Retrieves the button used to add a new entry to the table
     * 
     * @return The button used to add new entries to the table
     */
    public AbstractButton getNewButton()
    {
    	return this.newButton;
    }
    
    /**
     * Retrieves the button used to delete selections from the table
     * 
     * @return The button used to delete entries from the table
     */
    public AbstractButton getDeleteButton()
    {
        return this.deleteButton;
    }
    
    /**
     * Retrieves the button to move the current selection to the top of the 
     * list
     * 
     * @return The button to move selection to the top 
     */
    public AbstractButton getMoveToTopButton()
    {
    	return this.moveToTopButton;
    }

    /**
     * Retrieves the button to move the current selection up in the list
     * 
     * @return The button to move selection up
     */
    public AbstractButton getMoveUpButton()
    {
    	return this.moveUpButton;
    }

    /**
     * Retrieves the button to move the current selection down in the list
     * 
     * @return The button to move selection down
     */
    public AbstractButton getMoveDownButton()
    {
    	return this.moveDownButton;
    }

    /**
     * Retrieves the button to move the current selection to the bottom of the 
     * list
     * 
     * @return The button to move selection to the bottom
     */
    public AbstractButton getMoveToBottomButton()
    {
    	return this.moveToBottomButton;
    }
    
    /**
     * Assigns the appropriate default cell editors and renderers.
     * 
     * @param model The model implementing the table
     * @param resourceProvider The resource provider from which text, etc, for the table is obtained
     * @param keyPrefix The prefix used to look text up in the resource provider
     */
    protected void initializeColumnHandlers(TableModel model, 
                                            SwingResourceProvider resourceProvider,
                                            String keyPrefix)
    {
        int columns = model.getColumnCount();
        
        Locale appLocale = Locale.getDefault();
        Locale numLocale = resourceProvider.getUISession().getNumericLocale();

        // Only a StructureTableModel gets custom renderers and editors. Any other model keeps the
        // table defaults, with no uneditable wrapper.
        if (model instanceof StructureTableModel)
        {
            StructureDefinition definition = ((StructureTableModel)model).getStructureDefinition();
            
            for (int i = 0; i < columns; i++)
            {
            	if (definition.getAttributeDescriptor(i) instanceof EnumerationValueDescriptor)
                {
                    EnumTableCellRenderer enumRenderer = new EnumTableCellRenderer((EnumerationValueDescriptor)definition.getAttributeDescriptor(i), 
                    		                                                     resourceProvider, 
                    		                                                     keyPrefix);
                    table.getColumnModel().getColumn(i).setCellRenderer(enumRenderer);

                    // If the column is insertable need to also set the editor.
                    if (model.isCellEditable(0, i))
                    {
                        DefaultComboBoxModel comboModel = UIUtilities.getInstance().createEnumComboBoxModel((EnumerationValueDescriptor)definition.getAttributeDescriptor(i));
                        JComboBox inputBox = new JComboBox(comboModel);
                        inputBox.setRenderer(new EnumListRenderer(inputBox, (EnumerationValueDescriptor)definition.getAttributeDescriptor(i), resourceProvider, keyPrefix));

                        table.getColumnModel().getColumn(i).setCellEditor(new DefaultCellEditor(inputBox));
                    }
                }
                else if (definition.getAttributeDescriptor(i) instanceof DoubleProperty && !(appLocale.equals(numLocale)))
                {
                    // Format numbers in the numeric locale.
                    table.getColumnModel().getColumn(i).setCellRenderer(new NumberRenderer(numLocale));
                    table.getColumnModel().getColumn(i).setCellEditor(new NumberEditor(numLocale, (DoubleProperty)definition.getAttributeDescriptor(i)));
                }
                
                // get the renderer and apply uneditable renderer.
                TableCellRenderer renderer = table.getColumnModel().getColumn(i).getCellRenderer();

                // Fallback order for the wrapped renderer: the column's own renderer, then the
                // default for the column class, then the Object default.
                if (renderer == null)
                {
                    renderer = table.getDefaultRenderer(model.getColumnClass(i));
                    
                    if (renderer == null)
                    {
                        renderer = table.getDefaultRenderer(Object.class);
                    }
                }
                
                if (renderer != null)
                {
                    // Every column of a structure model ends up wrapped, including enum and number
                    // columns set above.
                    table.getColumnModel().getColumn(i).setCellRenderer(new UneditableRenderer(renderer));
                }
            }
        }
    }

    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);

        // controlScrollPane and table are created by initialisePanel, so this method must not run
        // before it.
        controlScrollPane.setEnabled(enabled);
        
        table.getTableHeader().setForeground(enabled ? UIManager.getColor("TableHeader.foreground") : UIManager.getColor("Label.disabledForeground"));
        table.setForeground(enabled ? UIManager.getColor("Table.foreground") : UIManager.getColor("Label.disabledForeground"));
        // A disabled table takes the header background colour, and the text in both the header and
        // the body uses the disabled label colour.
        table.setBackground(enabled ? UIManager.getColor("Table.background") : UIManager.getColor("TableHeader.background"));

        // Re-evaluates the buttons, because their enabled state depends on isEnabled as well as on
        // the selection.
        selectionChanged();
    }

    /**
     * Removes the selected rows from the table
     */
    protected void deleteSelection()
    {
    	getRowEditable().removeEntriesAt(getTable().getSelectedRows());
    }

    /**
     * Moves the current selection to the top of the list
     */
    protected void moveToTop()
    {
        getRowEditable().moveToTop(getTable().getSelectedRows());
    }

    /**
     * Moves the selection up one step in the list
     */
    protected void moveUp()
    {
        getRowEditable().moveUp(getTable().getSelectedRows());
    }

    /**
     * Moves the selection down one step in the list
     */
    protected void moveDown()
    {
        getRowEditable().moveDown(getTable().getSelectedRows());
    }

    /**
     * Moves the selection to the bottom of the list
     */
    protected void moveToBottom()
    {
        getRowEditable().moveToBottom(getTable().getSelectedRows());
    }

    public boolean isSelectionEmpty()
    {
        return getTable().getSelectedRowCount() == 0;
    }

    public int getSelectionCount()
    {
        return getTable().getSelectedRowCount();
    }

    public int getSelectedIndex()
    {
        // -1 means no row is selected or more than one is.
        return getSelectionCount() == 1 ? getTable().getSelectedRow() : -1;
    }

    public Object getSelectedObject()
    {
    	int selection = getSelectedIndex();
    	
        // Returns null unless exactly one row is selected. Otherwise the model must be a
        // RowEditable.
        return selection >= 0 ? ((RowEditable)getTable().getModel()).getRowValue(selection) : null;
    }

    public void valueChanged(ListSelectionEvent e)
    {
        selectionChanged();
    }

    public void actionPerformed(ActionEvent e)
    {
        // Is it the delete key ?
        if (e.getSource() == deleteButton)
        {
            deleteSelection();
        }
        else if (e.getSource() == moveToTopButton)
        {
            moveToTop();
        }
        else if (e.getSource() == moveUpButton)
        {
            moveUp();
        }
        else if (e.getSource() == moveDownButton)
        {
            moveDown();
        }
        else if (e.getSource() == moveToBottomButton)
        {
            moveToBottom();
        }
    }

    public AccessibleContext getAccessibleContext()
    {
        // Report a plain panel unless this panel owns the focus
        if (!isFocusOwner()) {
            // A new context object is returned on each call while the panel does not own the
            // focus.
            return new AccessiblePanel();
        }
        return super.getAccessibleContext();
    }

    public class AccessiblePanel extends JComponent.AccessibleJComponent
    {
        public AccessiblePanel()
        {
            super();
        }

        @Override
        public AccessibleRole getAccessibleRole()
        {
            return AccessibleRole.PANEL;
        }
    }
    
    /**
     * Table that keeps a cell's edited value when the table is inside a JInternalFrame
     * and the focus moves away from the editor
     */
    public class FixBug6568959Table extends JTable
    {
    	private Bug6568959Fixer bug6568959Fix = new Bug6568959Fixer();
    	
        public FixBug6568959Table(TableModel dm)
        {
            super(dm);
        }

    	public Component prepareEditor(TableCellEditor editor, int row, int column)
    	{
    	    Component c = super.prepareEditor(editor, row, column);
            
            // Set the run direction of text editors to RUN_DIRECTION_RTL
            if (c != null && c instanceof JTextComponent)
            {
                ((JTextComponent)c).getDocument().putProperty(TextAttribute.RUN_DIRECTION, TextAttribute.RUN_DIRECTION_RTL);                                    
            }
    		// The fix is applied only inside a JInternalFrame, and the search starts from the
    		// enclosing panel rather than from this table.
    		if (isInJInternalFrame())
    		{
    			bug6568959Fix.fixBug(c);
    		}
    		
    		return c;
    	}
    	
    	/*
    	 * Suspends terminateEditOnFocusLost while the editor is active and restores it
    	 * once the focus returns to the editor or one of its children
    	 */
    	private class Bug6568959Fixer implements PropertyChangeListener, AncestorListener
    	{
    		private JComponent currentEditorComponent;
    		
    		public void fixBug(Component component)
    		{
    			// The switch happens only while the property is TRUE. A second editor prepared
    			// before focus returns therefore registers no further listeners.
    			if (Boolean.TRUE.equals(FixBug6568959Table.this.getClientProperty("terminateEditOnFocusLost")) && (component instanceof JComponent))
    			{
    				FixBug6568959Table.this.putClientProperty("terminateEditOnFocusLost", Boolean.FALSE);
    				currentEditorComponent = (JComponent)component;
    				currentEditorComponent.addAncestorListener(this);
    				// Watching the permanent focus owner lets the property be restored once the
    				// focus comes back to the editor.
    				KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("permanentFocusOwner", this);
    			}
    		}
    		
    		public void ancestorAdded(AncestorEvent event)
    		{
    		}

    		public void propertyChange(final PropertyChangeEvent e)
    		{
    			// Checked later so that the focus change has settled first
                SwingUtilities.invokeLater(new Runnable()
                {
                	public void run()
                    {
                		if (e.getNewValue() != null)
            			{
            				if (currentEditorComponent.equals(e.getNewValue()))
            				{
            					FixBug6568959Table.this.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
            				}
            				else
            				{
            					// This finds the nearest ancestor of the editor's own class, and
            					// the equality check confirms it is this editor and not another
            					// instance of that class.
            					Container parent = SwingUtilities.getAncestorOfClass(currentEditorComponent.getClass(), (Component)e.getNewValue());
            					
            					if (parent != null && parent.equals(currentEditorComponent))
            					{
            						// some JComponent could add combo box inside it, for example, JColorChooser
            						FixBug6568959Table.this.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
            					}
            				}
            			}
                    }
                });
    		}

    		public void ancestorRemoved(AncestorEvent event)
    		{
    			// Both listeners are removed once the editor leaves the component hierarchy, so a
    			// finished edit stops reacting to focus changes.
    			event.getComponent().removeAncestorListener(this);
    			KeyboardFocusManager.getCurrentKeyboardFocusManager().removePropertyChangeListener("permanentFocusOwner", this);
    		}

    		public void ancestorMoved(AncestorEvent event)
    		{
    		}    		
    	}
    }
    
    class NumberEditor extends DefaultCellEditor
    {
        private Object value;
        private Class<?>[] argTypes = new Class<?>[]{String.class};
        private Constructor<?> constructor;
        private LineBorder lineBorder = new LineBorder(Color.black);
        private DecimalFormatSymbols symbols;

        public NumberEditor(Locale numericLocale, DoubleProperty descriptor)
        {
            super(new JFormattedTextField());

            getComponent().setName("Table.editor");

            NumberFormat format = NumberFormat.getNumberInstance(numericLocale);
            symbols = new DecimalFormatSymbols(numericLocale);

            // No grouping separators.
            format.setGroupingUsed(false);
            NumberFormatter formatter = new NumberFormatter(format);
            formatter.setMinimum(descriptor.getLowerBound());
            formatter.setMaximum(descriptor.getUpperBound());

            ((JFormattedTextField)getComponent()).setFormatterFactory(new DefaultFormatterFactory(formatter));
            ((JFormattedTextField)getComponent()).setHorizontalAlignment(SwingConstants.RIGHT);
        }

        public boolean stopCellEditing()
        {
            // Reading the cell value here relies on getTableCellEditorComponent having run first,
            // since that sets the constructor and resets the value to null. The trimmed text is
            // compared with the formatter's own output below, so "2.50" is checked as "2.5".
            String s = fixupInput((String)super.getCellEditorValue());

            // An empty entry ends the edit without parsing. Only a String column stores the empty
            // text, and any other column class keeps the null value set when editing began.
            if ("".equals(s))
            {
                if (constructor.getDeclaringClass() == String.class)
                {
                    value = s;
                }
                return super.stopCellEditing();
            }

            try
            {
                JFormattedTextField.AbstractFormatter formatter = ((JFormattedTextField)getComponent()).getFormatter();
                // The NumberFormatter throws for text it cannot parse and for values outside the
                // descriptor's lower and upper bounds. Both cases end in the catch block below.
                value = formatter.stringToValue(s);
                
                // Reject input that does not format back to the same text
                if (!s.equals(formatter.valueToString(value)))
                {
                    // The default number format keeps at most three fraction digits, so "1.23456"
                    // parses but formats back as "1.235" and is rejected here. Extra characters
                    // after a number also make the text differ from the formatted value.
                    throw new NumberFormatException(s);
                }
            }
            catch (Exception e)
            {
                // Mark an invalid value with a red border.
            	((JComponent)getComponent()).setBorder(new LineBorder(Color.red));
                
                // Returning false keeps the editor open with the red border until valid text is
                // entered or editing is cancelled.
                return false;
            }

            return super.stopCellEditing();
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
        {
        	// Apply the default border.
        	((JComponent)getComponent()).setBorder(lineBorder);

            String s;

            try
            {
                s = ((JFormattedTextField)getComponent()).getFormatter().valueToString(value);

                // Clearing the value means an empty edit on a non-String column commits null
                // rather than the value from a previous edit.
                this.value = null;

                Class<?> type = table.getColumnClass(column);

                // Object columns are treated as String.
                if (type == Object.class)
                {
                    type = String.class;
                }
                // A column class without a public String constructor makes this throw, and the
                // editor then returns null for that cell.
                constructor = type.getConstructor(argTypes);
            }
            catch (Exception e)
            {
                return null;
            }

            return super.getTableCellEditorComponent(table, s, isSelected, row, column);
        }

        public Object getCellEditorValue()
        {
            return value;
        }

        private String fixupInput(String input)
        {
            // Strip trailing zeros and a trailing decimal separator on the string, 
            // so that e.g. "0.2500" and "0.25" are treated alike.

            if (!input.contains("" + symbols.getDecimalSeparator()))
            {
                return input;
            }

            if (input.startsWith("" + symbols.getDecimalSeparator()))
            {
                input = "0" + input;
            }

            // Only trailing zeros after a decimal separator are removed, because input without a
            // separator returned above. "100" stays "100", ".50" becomes "0.50" and then "0.5",
            // and "2.0" becomes "2".
            int i = input.length();

            while (i > 0 && input.charAt(i - 1) == '0')
            {
                i -= 1;
            }

            // A separator left at the end is dropped too, so "3." and "3.000" both become "3".
            if (i > 0 && input.charAt(i - 1) == symbols.getDecimalSeparator())
            {
                i -= 1;
            }

            return input.substring(0, i);
        }
    }

    static class NumberRenderer extends DefaultTableCellRenderer
    {
        private NumberFormat formatter;

        public NumberRenderer(Locale numericLocale)
        {
            formatter = NumberFormat.getNumberInstance(numericLocale);
            setHorizontalAlignment(DefaultTableCellRenderer.RIGHT);
        }

        public void setValue(Object value)
        {
            // A null value shows as empty text. This format keeps grouping separators, while
            // NumberEditor turns them off for editing.
            setText((value == null) ? "" : formatter.format(value));
        }
    }

    /**
     * Returns true if this panel is in a Jinternal frame
     * 
     * @return true if this panel is in a Jinternal frame, false otherwise.
     */
    private boolean isInJInternalFrame()
    {
        boolean isInJInternalFrame = false;

        for (Component comp = this; comp != null; comp = comp.getParent())
        {
            if (comp instanceof JInternalFrame)
            {
                isInJInternalFrame = true;
                break;
            }
         }       

        return isInJInternalFrame;
    }
}
