package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.CFEnum;

/**
 * The specification of a button of a toolbar that runs an action (action), placed in one part of the toolbar (location).
 */
@Copyright
public class ToolbarItemSpecification extends AbstractUIElement {

	/**
	 * The part of the toolbar an item goes in.
	 */
	@Copyright
	public enum PanelLocation implements CFEnum {
		LEFT, CENTER, RIGHT
	}

	@Override
	protected Object getDefault(String attributeName) {
		return "location".equals(attributeName) ? PanelLocation.LEFT : super.getDefault(attributeName);
	}
}
