package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

/**
 * The specification of an arrow button that moves fields from a source list to a target list.
 */
@Copyright
public class ArrowButtonSpecification extends AbstractUIElement {

	@Override
	protected Object getDefault(String attributeName) {
		return "orientation".equals(attributeName) ? ArrowButtonOrientation.horizontal : super.getDefault(attributeName);
	}

	public ArrowButtonOrientation getArrowButtonOrientation() {
		return (ArrowButtonOrientation) getEnumAttribute("orientation");
	}

	public String getSourceID() {
		return getStringAttribute("sourceID");
	}

	public String getTargetID() {
		return getStringAttribute("targetID");
	}
}
