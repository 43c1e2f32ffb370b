package com.obvezo.ui.common.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.extension.specification.AbstractPropertyControlSpec;
import com.obvezo.core.extension.specification.AbstractUIElement;
import com.obvezo.framework.ui.common.UIElement;
import com.obvezo.ui.common.ConfigurableElement;

import java.util.Iterator;

/**
 * A panel that lays out controls and UI elements.
 */
@Copyright
public interface ControlPanel extends UIElement, ConfigurableElement {

	/**
	 * Adds a control at the place its layout constraints give.
	 * 
	 * @param control the control
	 * @param layoutConstraints where to place the control
	 * @param gridMap where to place the parts of a composite control, or null to put them on a sub-panel
	 * @param propertySpec the control's specification
	 */
	void addControl(Control control, LayoutConstraints layoutConstraints, GridMap gridMap, AbstractPropertyControlSpec propertySpec);

	void addUIElement(UIElement element, LayoutConstraints layoutConstraints, AbstractUIElement uiElementSpec);

	Iterator<Control> getControls();

	Iterator<UIElement> getUIElements();
}
