package com.obvezo.ui.swing.common;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.ui.common.UIElement;
import com.obvezo.ui.swing.SwingElement;

import javax.swing.JMenu;

/**
 * A toolbar menu, identified as a UI element by its ID, whose items are UI elements.
 */
@Copyright
public class ToolMenu extends JMenu implements SwingElement {

	public ToolMenu(String id) {
		setName(id);
	}

	/**
	 * Adds the component of a UI element as a menu item.
	 * 
	 * @param element a Swing element
	 * @param index the item position, or -1 to append it
	 */
	public void addUIElement(UIElement element, int index) {
		add(((SwingElement) element).asComponent(), index);
	}
}
