package com.obvezo.ui.swing.common.actions;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.extension.manager.ActionDescriptor;
import com.obvezo.ui.common.control.ControlManager;

import java.awt.event.ActionEvent;

/**
 * A framework action, which acts on the controls of the user interface: "reset" sets them to the default
 * values, "restore" reloads the feature's values and "apply" stores their values in the feature.
 */
@Copyright
public class FeatureAction extends AbstractControlsAction {

	private final ControlManager controlManager;

	public FeatureAction(String actionID, ActionDescriptor actionDescriptor, ControlManager controlManager) {
		super(actionID, actionDescriptor);
		this.controlManager = controlManager;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		if ("reset".equals(getActionID())) {
			controlManager.resetControlValues();
		} else if ("restore".equals(getActionID())) {
			controlManager.loadControlValues();
		} else if ("apply".equals(getActionID())) {
			controlManager.storeControlValues();
		}
	}
}
