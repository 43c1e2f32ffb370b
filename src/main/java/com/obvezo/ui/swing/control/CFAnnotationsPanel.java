package com.obvezo.ui.swing.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.ValueDescriptor;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.control.ControlManager;

import java.awt.GridBagConstraints;
import java.util.List;

import javax.swing.BorderFactory;

/**
 * The Annotations page of a feature's dialog: a text box for each of the annotation name, tooltip and keywords
 * and a text area for the annotation, for those of these properties the feature has.
 */
@Copyright
public class CFAnnotationsPanel extends DefaultControlPanel {

	private static final String[] TEXT_PROPERTIES = { "pasw.annotation_name", "pasw.annotation_tooltip",
			"pasw.annotation_keywords" };
	private static final String ANNOTATION_PROPERTY = "pasw.annotation";

	/**
	 * Creates the page and registers its controls with the control manager.
	 * 
	 * @param id the page ID
	 * @param controlManager the control manager of the user interface
	 * @param systemResourceProvider the framework's resources, which hold the labels
	 * @param focusableComponents the focusable components of the UI
	 */
	public CFAnnotationsPanel(String id, ControlManager controlManager, SwingResourceProvider systemResourceProvider,
			List<Object> focusableComponents) {
		super(id);
		setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		int row = 0;
		for (String property : TEXT_PROPERTIES) {
			ValueDescriptor descriptor = controlManager.getPropertyValueDescriptor(property);
			if (descriptor != null) {
				TextBoxControl control = new TextBoxControl(true, true, false, 1, descriptor,
						"Annotations." + property.substring(property.indexOf('_') + 1), systemResourceProvider,
						controlManager, focusableComponents);
				control.setColumns(30);
				controlManager.addControl(control);
				addControl(control, row++, 0, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL,
						GridBagConstraints.LINE_START, null);
			}
		}
		ValueDescriptor descriptor = controlManager.getPropertyValueDescriptor(ANNOTATION_PROPERTY);
		if (descriptor != null) {
			TextAreaControl control = new TextAreaControl(true, true, true, 2, descriptor, "Annotations.text",
					systemResourceProvider, controlManager, focusableComponents);
			control.setRowsAndColumns(8, 40);
			controlManager.addControl(control);
			addControl(control, row, 0, 2, 1, 1.0, 1.0, GridBagConstraints.BOTH, GridBagConstraints.FIRST_LINE_START,
					null);
		}
	}
}
