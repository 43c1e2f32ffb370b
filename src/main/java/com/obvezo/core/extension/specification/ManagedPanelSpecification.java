package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

/**
 * The specification of a panel that an extension's own class (swingClass) manages.
 */
@Copyright
public class ManagedPanelSpecification extends AbstractUIElement {

	public String getSwingClassName() {
		return getStringAttribute("swingClass");
	}
}
