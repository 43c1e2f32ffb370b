package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

/**
 * The specification of a button that opens its child controls in a sub-dialog.
 */
@Copyright
public class PropertiesSubPanelSpecification extends AbstractUIElement {

	/**
	 * Tells whether the button is a configure button (an icon) rather than a labelled one.
	 * 
	 * @return true for a configure button
	 */
	public boolean isConfigureButton() {
		return getBooleanAttribute("configureButton");
	}
}
