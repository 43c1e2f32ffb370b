package com.obvezo.ui.swing.common.actions;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.core.extension.manager.ActionDescriptor;
import com.obvezo.framework.ui.common.UICallbackRequest;
import com.obvezo.framework.ui.common.UIHandle;
import com.obvezo.framework.ui.common.UISession;

import java.awt.Component;
import java.awt.event.ActionEvent;

/**
 * An application action, which the host runs: the session gets a UI callback request whose type is the
 * action ID, whose source is the name of the pressed component and whose properties "Feature" and
 * "UIHandle" give the feature and its user interface.
 */
@Copyright
public class ApplicationAction extends AbstractControlsAction {

	private final UISession uiSession;
	private final UIHandle uiHandle;
	private final FeatureImpl feature;

	public ApplicationAction(String actionID, ActionDescriptor actionDescriptor, UISession uiSession,
			UIHandle uiHandle, FeatureImpl feature) {
		super(actionID, actionDescriptor);
		this.uiSession = uiSession;
		this.uiHandle = uiHandle;
		this.feature = feature;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		String sourceID = event.getSource() instanceof Component ? ((Component) event.getSource()).getName() : null;
		UICallbackRequest request = new UICallbackRequest(getActionID(), sourceID);
		request.setProperty("Feature", feature);
		request.setProperty("UIHandle", uiHandle);
		uiSession.handleUICallback(request);
	}
}
