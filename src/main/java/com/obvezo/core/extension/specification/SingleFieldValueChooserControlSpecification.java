package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

/**
 * The specification of a control that chooses one value of the field chosen in another control (fieldControl).
 */
@Copyright
public class SingleFieldValueChooserControlSpecification extends AbstractPropertyControlSpec {

	@Override
	protected Object getDefault(String attributeName) {
		return "showLabels".equals(attributeName) ? Boolean.TRUE : super.getDefault(attributeName);
	}

	public boolean isEditable() {
		return getBooleanAttribute("editable");
	}

	/**
	 * Tells whether the value labels show beside the values.
	 * 
	 * @return true to show the labels
	 */
	public boolean showLabels() {
		return getBooleanAttribute("showLabels");
	}

	/**
	 * Tells whether the control accepts only the values the field has.
	 * 
	 * @return true to accept only the field's values
	 */
	public boolean isValidate() {
		return getBooleanAttribute("validate");
	}
}
