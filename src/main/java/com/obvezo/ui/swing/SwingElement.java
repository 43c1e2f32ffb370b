package com.obvezo.ui.swing;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.ui.common.UIElement;

import javax.swing.JComponent;

/**
 * A UI element that is shown by a Swing component.
 */
@Copyright
public interface SwingElement extends UIElement {

	/**
	 * Returns the Swing component that shows this element.
	 * 
	 * @return the component of this element
	 */
	JComponent asComponent();

	/**
	 * Enables or disables the element.
	 * 
	 * @param enabled true to enable the element
	 */
	void setEnabled(boolean enabled);
}
