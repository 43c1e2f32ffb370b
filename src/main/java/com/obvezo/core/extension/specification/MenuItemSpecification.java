package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

/**
 * The specification of an item of a toolbar menu (customMenu: the menu's ID; offset: its place), with optional Enabled and Visible conditions.
 */
@Copyright
public class MenuItemSpecification extends ToolbarItemSpecification {

	@Override
	protected Object getDefault(String attributeName) {
		return "customMenu".equals(attributeName) ? "" : super.getDefault(attributeName);
	}

	public boolean hasEnabledCondition() {
		return getChildElement("Enabled") != null;
	}

	public boolean hasVisibleCondition() {
		return getChildElement("Visible") != null;
	}
}
