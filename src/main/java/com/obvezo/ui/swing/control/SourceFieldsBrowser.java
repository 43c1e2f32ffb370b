package com.obvezo.ui.swing.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.data.DataModelProvider;
import com.obvezo.framework.common.data.Field;
import com.obvezo.framework.common.data.FieldFilter;
import com.obvezo.framework.common.data.FieldGroup;
import com.obvezo.framework.common.data.FieldGroupType;
import com.obvezo.framework.common.data.MeasurementType;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.control.Control;
import com.obvezo.ui.common.control.ControlManager;
import com.obvezo.ui.swing.SwingElement;
import com.obvezo.ui.swing.UIUtilities;
import com.obvezo.ui.swing.common.field.FieldList;
import com.obvezo.ui.swing.common.field.FieldProvider;
import com.obvezo.ui.swing.common.field.MutableFieldListModel;
import com.obvezo.ui.swing.common.field.SourceFieldList;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A UI element with the list of the data model's fields that target controls take their fields from; the fields
 * that the excluded controls hold are left out of it.
 */
@Copyright
public class SourceFieldsBrowser extends JPanel implements SwingElement {

	private final FieldList fieldList;
	private final MutableFieldListModel fieldListModel;

	/**
	 * Creates the browser.
	 * 
	 * @param id the element ID
	 * @param resourceKey the resource key of the label
	 * @param resourceProvider the extension's resources
	 * @param showLabel whether the label is shown above the list
	 * @param measurementTypes the measurement types of the fields shown (already part of the field filter)
	 * @param structureTypes the kinds of field groups shown
	 * @param copyFields true if fields assigned to a target stay in the list
	 * @param controlManager the control manager of the user interface
	 * @param focusableComponents the focusable components of the UI, to which the list is added
	 * @param includes the controls whose fields alone the list shows, or an empty list for the data model's fields
	 * @param includeFieldsAllocatedToDisabledTargetChoosers whether the fields of disabled excluded controls are shown
	 * @param excludes the controls (the targets) whose fields the list leaves out
	 * @param hasLocalClipboard not used by the Swing browser
	 * @param roleFieldFilter the filter of the roles of the fields shown
	 * @param fieldFilter the filter of the fields shown
	 * @param showTargetFieldIcons whether fields with the target role are marked
	 */
	public SourceFieldsBrowser(String id, String resourceKey, SwingResourceProvider resourceProvider, boolean showLabel,
			List<MeasurementType> measurementTypes, final List<FieldGroupType> structureTypes, boolean copyFields,
			final ControlManager controlManager, List<Object> focusableComponents, List<String> includes,
			final boolean includeFieldsAllocatedToDisabledTargetChoosers, final List<String> excludes,
			boolean hasLocalClipboard, final FieldFilter roleFieldFilter, final FieldFilter fieldFilter,
			boolean showTargetFieldIcons) {
		super(new BorderLayout(0, 2));
		setName(id);
		fieldList = new SourceFieldList(resourceProvider.getSystemResourceProvider(), copyFields, showTargetFieldIcons);
		fieldListModel = new MutableFieldListModel(controlManager, includes, excludes) {
			@Override
			protected boolean isFieldExcluded(String fieldName) {
				if (super.isFieldExcluded(fieldName)) {
					return true;
				}
				for (int index = 0; !includeFieldsAllocatedToDisabledTargetChoosers && index < excludes.size(); index++) {
					Control control = controlManager.getControl(excludes.get(index));
					if (control instanceof FieldProvider && !control.isEnabled()
							&& ((FieldProvider)control).getFieldNames().contains(fieldName)) {
						return true;
					}
				}
				return false;
			}
		};
		fieldListModel.setFieldFilter(new FieldFilter() {
			public boolean include(Field field) {
				return fieldFilter.include(field) && roleFieldFilter.include(field) && (!(field instanceof FieldGroup)
						|| structureTypes.contains(((FieldGroup)field).getFieldGroupType()));
			}
		});
		fieldListModel.setRoleFieldFilter(roleFieldFilter);
		fieldList.setModel(fieldListModel);
		configureFieldChooserDefaults(controlManager);
		if (showLabel) {
			JLabel label = UIUtilities.getInstance().createLabel(resourceKey, resourceProvider, true);
			label.setLabelFor(fieldList);
			add(label, BorderLayout.NORTH);
		}
		add(new ControlScrollPane(fieldList, ControlScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				ControlScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED), BorderLayout.CENTER);
		focusableComponents.add(fieldList);
	}

	/**
	 * Shows the fields of the control manager's data model.
	 * 
	 * @param controlManager the control manager of the user interface
	 */
	public void configureFieldChooserDefaults(ControlManager controlManager) {
		fieldListModel.setDataModelProvider(controlManager.getDataModelProvider());
		fieldListModel.refreshContents();
	}

	public FieldList getFieldList() {
		return fieldList;
	}

	public MutableFieldListModel getFieldListModel() {
		return fieldListModel;
	}

	public DataModelProvider getDataModelProvider() {
		return fieldListModel.getDataModelProvider();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		fieldList.setEnabled(enabled);
	}
}
