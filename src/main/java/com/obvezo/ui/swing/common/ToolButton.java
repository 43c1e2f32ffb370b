package com.obvezo.ui.swing.common;

import com.obvezo.copyright.Copyright;
import com.obvezo.ui.swing.SwingElement;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * A toolbar button, identified as a UI element by its ID.
 */
@Copyright
public class ToolButton extends JButton implements SwingElement {

	/**
	 * Creates the element.
	 * 
	 * @param id the element ID
	 * @param action the action it performs, or null to set it later
	 */
	public ToolButton(String id, Action action) {
		super(action);
		setName(id);
	}
}
