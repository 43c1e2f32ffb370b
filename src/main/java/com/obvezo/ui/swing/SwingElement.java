package com.obvezo.ui.swing;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.ui.common.UIElement;

import java.awt.Component;

import javax.swing.JComponent;

/**
 * A UI element that is shown by a Swing component.
 */
@Copyright
public interface SwingElement extends UIElement {

	/**
	 * Returns the Swing component that shows this element; by default the element is that component.
	 * 
	 * @return the component of this element
	 */
	default JComponent asComponent() {
		return (JComponent) this;
	}

	/** Returns the element ID; by default the name of the element's own component. */
	@Override
	default String getID() {
		return ((Component) this).getName();
	}

	/**
	 * Enables or disables the element.
	 * 
	 * @param enabled true to enable the element
	 */
	void setEnabled(boolean enabled);
}
