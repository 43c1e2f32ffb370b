package com.obvezo.ui.swing.common.actions;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.FrameworkApplicationSupportImpl;
import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.core.extension.manager.ActionDescriptor;
import com.obvezo.framework.ui.common.UIHandle;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An extension action, which the extension's own class (named by the action's "class" attribute) runs: the
 * class implements ActionListener and has a public constructor taking the UIHandle; one instance is made the
 * first time the action is performed.
 */
@Copyright
public class ExtensionAction extends AbstractControlsAction {

	private final UIHandle uiHandle;
	private ActionListener handler;

	public ExtensionAction(String actionID, ActionDescriptor actionDescriptor, UIHandle uiHandle) {
		super(actionID, actionDescriptor);
		this.uiHandle = uiHandle;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		try {
			if (handler == null) {
				FeatureImpl feature = (FeatureImpl) uiHandle.getExtensionObjectUI().getExtensionObject();
				Class<?> handlerClass = ((FrameworkApplicationSupportImpl) feature.getSession().getApplication()
						.getFrameworkApplicationSupport()).getExtensionManager()
						.getExtensionDescriptor(feature.getExtensionID())
						.getExtensionClass(getActionDescriptor().getClassName());
				handler = (ActionListener) handlerClass.getConstructor(UIHandle.class).newInstance(uiHandle);
			}
			handler.actionPerformed(event);
		} catch (ReflectiveOperationException exc) {
			exc.printStackTrace();
		}
	}
}
