/*
 * Places a single-line JTextField in the shared text-control behaviour, without a scroll pane. The
 * public constructor supplies a plain field and delegates to the protected one, which lets
 * subclasses pass their own JTextField subclass.
 */
package com.obvezo.ui.swing.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.ValueDescriptor;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.control.ControlManager;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * A text field that edits a string or number property.
 */
@Copyright
public class TextBoxControl extends AbstractTextControl {
	public TextBoxControl(boolean showLabel, boolean addLabelSuffix, boolean labelAbove, int labelWidth,
			ValueDescriptor valueDescriptor, String resourceKey, SwingResourceProvider resourceProvider,
			ControlManager controlManager, List<Object> focusComponents) {
		// Delegates with a new plain JTextField so that both constructors share one setup path.
		this(showLabel, addLabelSuffix, labelAbove, labelWidth, valueDescriptor, resourceKey, resourceProvider,
				controlManager, new JTextField(), focusComponents);
	}

	protected TextBoxControl(boolean showLabel, boolean addLabelSuffix, boolean labelAbove, int labelWidth,
			ValueDescriptor valueDescriptor, String resourceKey, SwingResourceProvider resourceProvider,
			ControlManager controlManager, JTextField textField, List<Object> focusComponents) {
		super(showLabel, addLabelSuffix, labelAbove, labelWidth, valueDescriptor, resourceKey, resourceProvider,
				controlManager, textField, focusComponents);
		// The same field that the superclass edits is the only layout component, so a subclass's
		// field appears directly in the form.
		setLayoutComponents(new JComponent[] { textField });
	}
}
