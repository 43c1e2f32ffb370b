package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

/**
 * The specification of a spinner that edits a number or date property.
 */
@Copyright
public class SpinnerControlSpecification extends AbstractPropertyControlSpec {

	@Override
	protected Object getDefault(String attributeName) {
		switch (attributeName) {
		case "formatStyle":
			return FormatStyle.DEFAULT;
		case "stepSize":
			return 1.0;
		case "columns":
			return 8;
		case "maxDecimalDigits":
			return 3;
		default:
			return super.getDefault(attributeName);
		}
	}
}
