package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

/**
 * The specification of a panel that allocates fields from a source fields browser to target field choosers.
 */
@Copyright
public class FieldAllocatorPanelSpecification extends AbstractUIElement {

	@Override
	protected Object getDefault(String attributeName) {
		return "roleCustomValue".equals(attributeName) ? Boolean.TRUE : super.getDefault(attributeName);
	}

	/** @return the boolean property that says whether the fields' roles are the user's own (custom), or null */
	public String getRoleProperty() {
		return getStringAttribute("roleProperty");
	}

	/** @return the value of the role property that means the roles are custom */
	public boolean getRoleCustomValue() {
		return getBooleanAttribute("roleCustomValue");
	}
}
