package com.obvezo.ui.swing.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.extension.specification.ArrowButtonOrientation;
import com.obvezo.framework.ui.swing.SwingResourceProvider;

/**
 * The arrow button of a target field chooser of a field allocator panel, which moves fields between the panel's
 * source fields browser and the chooser's list.
 */
@Copyright
public class FieldChooserArrowButton extends ArrowButton {

	/**
	 * Creates the button; the field lists are set by the panel and the chooser.
	 * 
	 * @param orientation horizontal when the chooser is beside the source list, vertical when below it
	 * @param resourceProvider the resources of the extension
	 */
	public FieldChooserArrowButton(ArrowButtonOrientation orientation, SwingResourceProvider resourceProvider) {
		super(orientation, resourceProvider, "", null, null);
	}
}
