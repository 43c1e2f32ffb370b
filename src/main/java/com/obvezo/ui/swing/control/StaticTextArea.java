package com.obvezo.ui.swing.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.extension.SpecificationElement;
import com.obvezo.core.extension.specification.FormatSpecification;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.control.ControlManager;
import com.obvezo.ui.swing.SwingElement;
import com.obvezo.ui.swing.UIUtilities;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A UI element that shows a read-only, wrapped text from the resources, formatted with property values and
 * updated when they change.
 */
@Copyright
public class StaticTextArea extends JTextArea implements SwingElement {

	/**
	 * Creates the element and sets its text.
	 * 
	 * @param id the element ID
	 * @param controlManager gives the property values of a formatted text
	 * @param spec the element's specification
	 * @param attributeName the attribute holding the resource key of the text
	 * @param resourceProvider the extension's resources
	 */
	public StaticTextArea(String id, ControlManager controlManager, SpecificationElement spec, String attributeName,
			SwingResourceProvider resourceProvider) {
		setName(id);
		setEditable(false);
		setFocusable(false);
		setOpaque(false);
		setLineWrap(true);
		setWrapStyleWord(true);
		setFont(UIManager.getFont("Label.font"));
		UIUtilities.getInstance().configureTextComponent(controlManager, this, spec, attributeName, resourceProvider);
		FormatSpecification format = (FormatSpecification) spec.getChildElement("Format");
		if (format != null) {
			controlManager.addValueDependent(new Runnable() {
				public void run() {
					setText(UIUtilities.formatText(controlManager, resourceProvider, format, true));
				}
			});
		}
	}
}
