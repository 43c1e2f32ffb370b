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

	/**
	 * Gives the boolean property that says whether the fields' roles are the user's own (custom).
	 * 
	 * @return the property's name, or null
	 */
	public String getRoleProperty() {
		return getStringAttribute("roleProperty");
	}

	/**
	 * Gives the value of the role property that means the roles are custom.
	 * 
	 * @return the value
	 */
	public boolean getRoleCustomValue() {
		return getBooleanAttribute("roleCustomValue");
	}
}
