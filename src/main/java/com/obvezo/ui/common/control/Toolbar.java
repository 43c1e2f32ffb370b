package com.obvezo.ui.common.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.extension.specification.ToolbarItemSpecification;
import com.obvezo.framework.ui.common.UIElement;

/**
 * A toolbar with a left, a center and a right part.
 */
@Copyright
public interface Toolbar extends UIElement {

	void addUIElement(UIElement element, ToolbarItemSpecification.PanelLocation location);
}
