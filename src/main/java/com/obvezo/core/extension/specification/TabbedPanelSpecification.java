package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.CFEnum;

/**
 * The specification of a panel with one tab (or sidebar item) per child panel.
 */
@Copyright
public class TabbedPanelSpecification extends AbstractUIElement {

	/**
	 * How the panel shows its pages.
	 */
	@Copyright
	public enum Style implements CFEnum {
		TABS, SIDEBAR
	}

	@Override
	protected Object getDefault(String attributeName) {
		return "style".equals(attributeName) ? Style.TABS : super.getDefault(attributeName);
	}
}
