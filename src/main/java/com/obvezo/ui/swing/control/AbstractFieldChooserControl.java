/*
 * Declares the base of the single-property Swing controls that pick fields. The constructor hands
 * every argument to AbstractSingleSwingControl unchanged. Each subclass supplies the data model
 * provider, a field filter and a role field filter, and the list of chosen field names.
 */
package com.obvezo.ui.swing.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.ValueDescriptor;
import com.obvezo.framework.common.data.DataModelProvider;
import com.obvezo.framework.common.data.FieldFilter;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.control.ControlManager;
import com.obvezo.ui.swing.common.field.FieldProvider;

import java.util.List;

/**
 * Base class of the controls that choose fields of the input data model, through a field filter and a
 * role field filter.
 */
@Copyright
public abstract class AbstractFieldChooserControl extends AbstractSingleSwingControl implements FieldProvider {
	public AbstractFieldChooserControl(boolean showLabel, boolean addLabelSuffix, boolean labelAbove, int labelWidth,
			ValueDescriptor valueDescriptor, String resourceKey, SwingResourceProvider resourceProvider,
			ControlManager controlManager) {
		// The value descriptor's name becomes the bound property name, or null if the descriptor
		// is null.
		super(showLabel, addLabelSuffix, labelAbove, labelWidth, valueDescriptor, resourceKey, resourceProvider,
				controlManager);
	}

	public abstract void setDataModelProvider(DataModelProvider dataModelProvider);

	public abstract DataModelProvider getDataModelProvider();

	public abstract void setFieldFilter(FieldFilter fieldFilter);

	public abstract FieldFilter getFieldFilter();

	public abstract void setRoleFieldFilter(FieldFilter roleFieldFilter);

	public abstract FieldFilter getRoleFieldFilter();

	/**
	 * Returns the names of the fields the control currently holds.
	 */
	public abstract List<String> getFieldNames();
}
