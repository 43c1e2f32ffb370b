package com.obvezo.ui.common.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.ResourceProvider;
import com.obvezo.framework.ui.common.UIElement;

/**
 * A panel that shows one of its elements at a time (tabs or a sidebar).
 */
@Copyright
public interface SelectorPanel extends UIElement {

	/**
	 * Adds an element as a page, titled by the label of the given resource key.
	 * 
	 * @param element the page
	 * @param resourceKey the resource key of the page's title and mnemonic
	 * @param resourceProvider provides the title
	 */
	void addUIElement(UIElement element, String resourceKey, ResourceProvider resourceProvider);

	int getUIElementCount();

	UIElement getUIElementAt(int index);
}
