package com.obvezo.ui.swing.control.column_builder;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.core.ValueDescriptor;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.control.ControlEvent;
import com.obvezo.ui.common.control.ControlListener;
import com.obvezo.ui.common.control.ControlManager;
import com.obvezo.ui.common.control.MultiPropertyControl;
import com.obvezo.ui.swing.common.field.MultiFieldProvider;
import com.obvezo.ui.swing.control.AbstractSwingControl;
import com.obvezo.ui.swing.control.TargetEffectListControl;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * A control with a column of effects for each of several effect properties, each column built from the fields
 * selected in a source fields browser.
 */
@Copyright
public class ColumnBuilderControl extends AbstractSwingControl implements MultiPropertyControl, MultiFieldProvider, ControlListener {

	private final Map<String, TargetEffectListControl> columnControls = new LinkedHashMap<String, TargetEffectListControl>();

	/**
	 * Creates the control.
	 * 
	 * @param id the control ID
	 * @param sourceID the ID of the source fields browser
	 * @param columnInfo the columns
	 * @param properties the descriptors of the effect properties of the columns
	 * @param showLabel whether the label is shown
	 * @param addLabelSuffix whether the label ends with the control separator
	 * @param labelAbove whether the label is above the columns
	 * @param labelWidth the number of grid columns of the label
	 * @param resourceKey the resource key of the label
	 * @param resourceProvider the extension's resources
	 * @param controlManager the control manager of the user interface
	 * @param focusableComponents the focusable components of the UI
	 */
	public ColumnBuilderControl(String id, String sourceID, ColumnInfo columnInfo, List<ValueDescriptor> properties,
			boolean showLabel, boolean addLabelSuffix, boolean labelAbove, int labelWidth, String resourceKey,
			SwingResourceProvider resourceProvider, ControlManager controlManager, List<Object> focusableComponents) {
		super(showLabel, addLabelSuffix, labelAbove, labelWidth, id, resourceKey, resourceProvider, controlManager);
		JPanel panel = new JPanel(new GridLayout(1, 0, 4, 0));
		for (ColumnInfo.Column column : columnInfo.getColumns()) {
			for (ValueDescriptor descriptor : properties) {
				if (descriptor.getName().equals(column.property)) {
					TargetEffectListControl columnControl = new TargetEffectListControl(false, false, descriptor,
							column.resourceKey, resourceProvider, controlManager, sourceID, null, null, null,
							focusableComponents, column.foreground, column.background == null
									? UIManager.getColor("TableHeader.background") : column.background,
							column.useHeaderGradient, column.includes, null);
					columnControl.setDataModelProvider(controlManager.getDataModelProvider());
					if (column.fieldFilter != null) {
						columnControl.setFieldFilter(column.fieldFilter);
					}
					if (column.fieldRoleFilter != null) {
						columnControl.setRoleFieldFilter(column.fieldRoleFilter);
					}
					columnControls.put(column.property, columnControl);
					panel.add(columnControl.getLayoutComponent());
				}
			}
		}
		setLayoutComponents(new JComponent[] { panel });
	}

	@Override
	public Collection<String> getPropertyNames() {
		return columnControls.keySet();
	}

	@Override
	public Object getControlValue(String propertyName) {
		TargetEffectListControl columnControl = columnControls.get(propertyName);
		return columnControl == null ? null : columnControl.getControlValue();
	}

	@Override
	public void setControlValue(String propertyName, Object value) {
		TargetEffectListControl columnControl = columnControls.get(propertyName);
		if (columnControl != null) {
			columnControl.setControlValue(value);
		}
	}

	@Override
	public List<String> getFieldNames(String propertyName) {
		List<String> fieldNames = new ArrayList<String>();
		TargetEffectListControl columnControl = columnControls.get(propertyName);
		if (columnControl != null) {
			for (Structure effect : columnControl.getEffectListModel().getEffects()) {
				for (Object fieldName : (List<?>) effect.getAttributeValue("Fields")) {
					if (!fieldNames.contains(fieldName)) {
						fieldNames.add((String) fieldName);
					}
				}
			}
		}
		return fieldNames;
	}

	@Override
	public List<String> getFieldNames() {
		List<String> fieldNames = new ArrayList<String>();
		for (String propertyName : columnControls.keySet()) {
			fieldNames.addAll(getFieldNames(propertyName));
		}
		return fieldNames;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		for (TargetEffectListControl columnControl : columnControls.values()) {
			columnControl.setEnabled(enabled);
		}
	}

	@Override
	protected void addAsComponentListener() {
		for (TargetEffectListControl columnControl : columnControls.values()) {
			columnControl.attachToDependents();
			columnControl.addControlListener(this);
		}
	}

	@Override
	protected void removeAsComponentListener() {
		for (TargetEffectListControl columnControl : columnControls.values()) {
			columnControl.detachFromDependents();
			columnControl.removeControlListener(this);
		}
	}

	@Override
	public void controlValueChanged(ControlEvent event) {
		fireControlValueChangedEvent(event.getPropertyName());
	}

	@Override
	public void controlSelectionChanged(ControlEvent event) {
		fireControlSelectionChangedEvent(event.getPropertyName());
	}
}
