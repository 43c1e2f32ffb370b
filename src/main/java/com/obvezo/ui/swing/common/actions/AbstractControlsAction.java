package com.obvezo.ui.swing.common.actions;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.extension.manager.ActionDescriptor;

import javax.swing.AbstractAction;

/**
 * A Swing action of a user interface that runs an action of the extension's specification.
 */
@Copyright
public abstract class AbstractControlsAction extends AbstractAction {

	private final String actionID;
	private final ActionDescriptor actionDescriptor;

	protected AbstractControlsAction(String actionID, ActionDescriptor actionDescriptor) {
		this.actionID = actionID;
		this.actionDescriptor = actionDescriptor;
		putValue(ACTION_COMMAND_KEY, actionID);
	}

	public String getActionID() {
		return actionID;
	}

	public ActionDescriptor getActionDescriptor() {
		return actionDescriptor;
	}
}
