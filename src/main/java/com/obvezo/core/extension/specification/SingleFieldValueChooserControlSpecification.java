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

	/** @return true to show the value labels beside the values */
	public boolean showLabels() {
		return getBooleanAttribute("showLabels");
	}

	/** @return true to accept only the values the field has */
	public boolean isValidate() {
		return getBooleanAttribute("validate");
	}
}
