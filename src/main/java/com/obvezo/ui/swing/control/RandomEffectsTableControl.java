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

	public RandomEffectsTableControl(boolean isRequired, boolean isVisible,
			boolean isEnabled, int layoutColumns, ValueDescriptor value,
			String propertyName, SwingResourceProvider resourceProvider,
			ControlManager controlManager,
			TableConfiguration tableConfiguration,
			String columnKeyName,
			String identifierKey, String effectsValuesProperty, List<String> allowedMeasurementLevels,
			String rowEditorNK, String rowEditorRK, String rowEditorFK,
			ControlPanel rowEditorParentCP,
			ValidationsSpecification rowEditorVS, 
			List<Object> controls)
	{
		super(	isRequired, 
				isVisible, 
				isEnabled, 
				layoutColumns, 
				value, 
				propertyName, 
				resourceProvider,
				controlManager, 
				tableConfiguration, 
				"", 
				columnKeyName, 
				// not read only
				false, "", identifierKey,
				true, false,
				controls );
		
		StructureDefinition structureDefinition = ((StructureValueDescriptor)value).getStructureDefinition();
		
		tableModel = new RandomEffectsTableModel(
		        new LinkedList(), false, structureDefinition, allowedMeasurementLevels);
		((StructureTableModel) tableModel).initialiseColumns(structureDefinition, resourceProvider, columnKeyName);

		getTablePanel().setDefaultSourceProperty( controlManager, effectsValuesProperty );
		
        tablePanel.initialisePanel( tableModel, resourceProvider, identifierKey, tableConfiguration, true,
                                    false, "", this, true, false, controls );
		// make sure that the row editor is setup
		getTablePanel().setupRowEditor( rowEditorNK, rowEditorRK, rowEditorFK, 
				rowEditorParentCP, rowEditorVS, resourceProvider, controls );
		
		// let the table have access to its name
		tablePanel.getTable().setName( value.getName() );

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
        return (RandomEffectsControlPanel) tablePanel;
    }
    
    @Override
    protected JPanel initialiseDefaultComponents(
            CollectionValueDescriptor listProperty,
            TableConfiguration tableConfiguration, String labelKey,
            String columnKeyPrefix,
            String helpKey, SwingResourceProvider resources,
            boolean isReadOnly, String calculatedColumnDefinitions,
            boolean showToolbar, boolean showColumnHeader,
            List<Object> components )
    {
        tablePanel = new RandomEffectsControlPanel("");
        return tablePanel;
    }
	
}
