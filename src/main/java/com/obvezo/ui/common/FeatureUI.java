/*
 * Pairs a feature's control manager, fixed at construction, with the root UI element, which stays
 * null until setUIElement is called after the build. The object is its own ExtensionObjectUI and
 * takes its extension object from the control manager.
 */
package com.obvezo.ui.common;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.ui.common.ExtensionObjectUI;
import com.obvezo.framework.ui.common.UIElement;
import com.obvezo.framework.ui.common.UIHandle;
import com.obvezo.ui.common.control.ControlManager;

/**
 * The user interface of one feature: its root element and the control manager of its controls.
 */
@Copyright
public abstract class FeatureUI implements ExtensionObjectUI, UIHandle {

	private final ControlManager controlManager;
	private UIElement uiElement;

	protected FeatureUI(ControlManager controlManager) {
		this.controlManager = controlManager;
	}

	public ControlManager getControlManager() {
		return controlManager;
	}

	public UIElement getUIElement() {
		return uiElement;
	}

	public void setUIElement(UIElement uiElement) {
		this.uiElement = uiElement;
	}

	/**
	 * Nothing is cached here, so this follows whatever the manager passed to the constructor
	 * returns.
	 */
	public ExtensionObject getExtensionObject() {
		return controlManager.getContainerSetProvider();
	}

	public ExtensionObjectUI getExtensionObjectUI() {
		return this;
	}
}
