package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

/**
 * The specification of a button that opens its child controls in a sub-dialog.
 */
@Copyright
public class PropertiesSubPanelSpecification extends AbstractUIElement {

	/** @return true if the button is a configure button (an icon) rather than a labelled one */
	public boolean isConfigureButton() {
		return getBooleanAttribute("configureButton");
	}
}
