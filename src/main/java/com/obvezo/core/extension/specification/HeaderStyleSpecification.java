package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

/**
 * The style of a column header (fgColor, bgColor as #RRGGBB, useHeaderGradient).
 */
@Copyright
public class HeaderStyleSpecification extends AbstractSpecificationElement {

	@Override
	protected Object getDefault(String attributeName) {
		return "useHeaderGradient".equals(attributeName) ? Boolean.TRUE : super.getDefault(attributeName);
	}
}
