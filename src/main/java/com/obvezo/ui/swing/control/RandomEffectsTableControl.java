/*
 * A ListPropertyControl variant whose table uses a RandomEffectsControlPanel and a
 * RandomEffectsTableModel built over a structure definition, with a row editor for adding and
 * editing rows. Its override of initialiseDefaultComponents only creates the empty panel, so the
 * superclass constructor does no model, label or listener setup. This constructor then builds the
 * model, initialises the panel, configures the row editor and repeats the label and listener
 * wiring itself. setControlValue also clears the panel's modified flag after loading.
 */
package com.obvezo.ui.swing.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.extension.specification.ValidationsSpecification;
import com.obvezo.framework.common.core.CollectionValueDescriptor;
import com.obvezo.framework.common.core.StructureDefinition;
import com.obvezo.framework.common.core.StructureValueDescriptor;
import com.obvezo.framework.common.core.ValueDescriptor;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.control.ControlManager;
import com.obvezo.ui.common.control.ControlPanel;
import com.obvezo.ui.common.control.TableConfiguration;
import com.obvezo.ui.swing.common.structure.RandomEffectsTableModel;
import com.obvezo.ui.swing.common.structure.StructureTableModel;
import com.obvezo.ui.swing.common.table.RandomEffectsControlPanel;

import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;

/**
* The RandomEffectsTableControl is a customization of the
* ListPropertyControl that uses a RandomEffectsControlPanel and
* a RandomEffectsTableModel.
*/
@Copyright
public class RandomEffectsTableControl
        extends ListPropertyControl
{

	public RandomEffectsTableControl(boolean showLabel, boolean addLabelSuffix,
			boolean labelAbove, int labelWidth, ValueDescriptor valueDescriptor,
			String resourceKey, SwingResourceProvider resourceProvider,
			ControlManager controlManager,
			TableConfiguration tableConfiguration,
			String columnKeyName,
			String enumResourceKey, String effectsValuesProperty, List<String> columnAttributes,
			String addButtonKey, String editButtonKey, String editorProperty,
			ControlPanel editorPanel,
			ValidationsSpecification validations, 
			List<Object> controls)
	{
		// Passes no New button, an empty label key and button key, a Delete button and no row
		// reordering; the label key is never read because the override ignores its parameters.
		super(	showLabel, 
				addLabelSuffix, 
				labelAbove, 
				labelWidth, 
				valueDescriptor, 
				resourceKey, 
				resourceProvider,
				controlManager, 
				tableConfiguration, 
				"", 
				columnKeyName, 
				// no new button
				false, "", enumResourceKey,
				true, false,
				controls );
		
		// The descriptor must be a StructureValueDescriptor; any other type fails with a
		// ClassCastException.
		StructureDefinition structureDefinition = ((StructureValueDescriptor)valueDescriptor).getStructureDefinition();
		
		// tableModel is still null at this point because the override did not create one.
		tableModel = new RandomEffectsTableModel(
		        new LinkedList(), false, structureDefinition, columnAttributes);
		((StructureTableModel) tableModel).initialiseColumns(structureDefinition, resourceProvider, columnKeyName);

		// The default source property is set on the panel before the panel is initialised.
		getTablePanel().setDefaultSourceProperty( controlManager, effectsValuesProperty );
		
        // The flags repeat those passed to the superclass: no New button, with a Delete button and
        // no row reordering.
        tablePanel.initialisePanel( tableModel, resourceProvider, enumResourceKey, tableConfiguration, true,
                                    false, "", this, true, false, controls );
		// make sure that the row editor is setup
		getTablePanel().setupRowEditor( addButtonKey, editButtonKey, editorProperty, 
				editorPanel, validations, resourceProvider, controls );
		
		// let the table have access to its name
		tablePanel.getTable().setName( valueDescriptor.getName() );

        // set table as the labelFor.
        if( getLabel() != null )
        {
            getLabel().setLabelFor( tablePanel.getTable() );
            // accessible names.
            if( tablePanel.getTable().getAccessibleContext() != null )
                tablePanel.getTable().getAccessibleContext().setAccessibleName( getLabel().getText() );
        }
        // add this control as the table model listener.
        tableModel.addTableModelListener(this);
	}
	
	/**
	 * This method and the two that follow only forward to the RandomEffectsControlPanel.
	 */
	public void setDialogTitle( String key )
	{
	    getTablePanel().setDialogTitle(key);
	}
	
	public void setSubDialogHelpLink( String helpLink )
	{
	    getTablePanel().setDialogHelpLink( helpLink );
	}
	
    public void setExtensionID( String extensionId )
    {
        getTablePanel().setExtensionID( extensionId );
    }
    
	public void setControlValue(Object value)
	{
	    super.setControlValue(value);
	    
	    // modified should be false.
	    getTablePanel().setModified(false);
	}

    protected RandomEffectsControlPanel getTablePanel()
    {
        // The cast holds because initialiseDefaultComponents always creates a
        // RandomEffectsControlPanel; a further override creating another panel type would make it
        // fail.
        return (RandomEffectsControlPanel) tablePanel;
    }
    
    @Override
    protected JPanel initialiseDefaultComponents(
            CollectionValueDescriptor listProperty,
            TableConfiguration tableConfiguration, String labelKey,
            String columnKeyPrefix,
            String enumResourceKey, SwingResourceProvider resources,
            boolean showNewButton, String newButtonResourceKey,
            boolean showDeleteButton, boolean allowRowReorder,
            List<Object> components )
    {
        // All parameters are ignored; the superclass constructor only lays out this still-empty
        // panel.
        tablePanel = new RandomEffectsControlPanel("");
        return tablePanel;
    }
	
}
