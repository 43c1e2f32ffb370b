package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

/**
 * The specification of a control that an extension's own class (swingClass) makes.
 */
@Copyright
public class PropertyControlSpecification extends AbstractPropertyControlSpec {

	public String getSwingClassName() {
		return getStringAttribute("swingClass");
	}
}
