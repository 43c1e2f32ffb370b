package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

/**
 * A message or text made from a resource string (textKey) formatted with the values of its Arg children.
 */
@Copyright
public class FormatSpecification extends AbstractSpecificationElement {

	public String getTextKey() {
		return getStringAttribute("textKey");
	}
}
