package com.obvezo.example;

import com.obvezo.copyright.Copyright;
import com.obvezo.ui.common.control.ControlEvent;
import com.obvezo.ui.common.control.ControlListener;
import com.obvezo.ui.swing.control.AbstractSwingControl;

/**
 * The example's control listener: when the user renames the model, the score field follows the name.
 */
@Copyright
public class ExampleControlListener implements ControlListener {

	public void controlValueChanged(ControlEvent event) {
		if ("modelName".equals(event.getPropertyName()) && event.getControl() instanceof AbstractSwingControl) {
			Object name = event.getControl().getControlValue("modelName");
			((AbstractSwingControl) event.getControl()).getControlManager().setControlValue("outputField", name + "_score");
		}
	}

	public void controlSelectionChanged(ControlEvent event) {
	}
}
