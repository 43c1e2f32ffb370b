package com.obvezo.ui.swing.common;

import com.obvezo.copyright.Copyright;
import com.obvezo.ui.swing.SwingElement;

import javax.swing.Action;
import javax.swing.JMenuItem;

/**
 * A menu item of a toolbar menu, identified as a UI element by its ID.
 */
@Copyright
public class ToolMenuItem extends JMenuItem implements SwingElement {

	/**
	 * Creates the element.
	 * 
	 * @param id the element ID
	 * @param action the action it performs, or null to set it later
	 */
	public ToolMenuItem(String id, Action action) {
		super(action);
		setName(id);
	}
}
