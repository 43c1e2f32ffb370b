package com.obvezo.ui.swing.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.ui.swing.SwingElement;

import javax.swing.JLabel;

/**
 * A UI element that shows an image, with an optional text.
 */
@Copyright
public class StaticImage extends JLabel implements SwingElement {

	/**
	 * Creates the element.
	 * 
	 * @param id the element ID
	 */
	public StaticImage(String id) {
		setName(id);
	}
}
