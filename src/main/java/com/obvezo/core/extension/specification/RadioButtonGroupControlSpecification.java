package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

/**
 * The specification of a group of radio buttons that edits an enumeration or boolean property.
 */
@Copyright
public class RadioButtonGroupControlSpecification extends AbstractPropertyControlSpec {

	@Override
	protected Object getDefault(String attributeName) {
		return "trueFirst".equals(attributeName) ? Boolean.TRUE : super.getDefault(attributeName);
	}
}
