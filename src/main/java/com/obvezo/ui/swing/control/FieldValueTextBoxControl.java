package com.obvezo.ui.swing.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.ValueDescriptor;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.control.ControlEvent;
import com.obvezo.ui.common.control.ControlListener;
import com.obvezo.ui.common.control.ControlManager;

import java.util.List;

/**
 * A text box for a value of the field chosen in a field chooser control; the text is cleared when the user
 * chooses another field.
 */
@Copyright
public class FieldValueTextBoxControl extends TextBoxControl implements ControlListener {
	private String fieldChooser;

	public FieldValueTextBoxControl(boolean showLabel, boolean addLabelSuffix, boolean labelAbove, int labelWidth,
			ValueDescriptor valueDescriptor, String resourceKey, SwingResourceProvider resourceProvider,
			ControlManager controlManager, List<Object> focusComponents) {
		super(showLabel, addLabelSuffix, labelAbove, labelWidth, valueDescriptor, resourceKey, resourceProvider,
				controlManager, focusComponents);
	}

	/** Sets the property of the field chooser control. */
	public void setFieldChooser(String fieldChooser) {
		this.fieldChooser = fieldChooser;
	}

	@Override
	public void attachToDependents() {
		super.attachToDependents();
		listenToControl(fieldChooser, this, true);
	}

	@Override
	public void detachFromDependents() {
		super.detachFromDependents();
		listenToControl(fieldChooser, this, false);
	}

	public void controlValueChanged(ControlEvent event) {
		if (!getControlManager().isInPropertySetRefresh()) {
			setControlValue(null);
		}
	}

	public void controlSelectionChanged(ControlEvent event) {
	}
}
