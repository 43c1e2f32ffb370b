package com.obvezo.ui.swing.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.ui.swing.SwingElement;

import javax.swing.JButton;

/**
 * A UI element button that performs an action of the extension, the application or the framework.
 */
@Copyright
public class ActionButton extends JButton implements SwingElement {

	/**
	 * Creates the button; its action is set when it is configured.
	 * 
	 * @param id the element ID
	 */
	public ActionButton(String id) {
		setName(id);
	}
}
