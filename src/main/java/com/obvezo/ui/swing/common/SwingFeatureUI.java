/*
 * Gives a feature's user interface its Swing side. The root component and tabbed pane both come
 * from the UI element, cast to SwingElement. UI callbacks are forwarded to the control manager's
 * session. Each Swing UI event is passed to every DisplayPanel among the manager's elements. The
 * peer is built lazily by reflection from the extension's classes and cached in a field for later
 * calls.
 */
package com.obvezo.ui.swing.common;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.FrameworkApplicationSupportImpl;
import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.framework.ui.common.UICallbackRequest;
import com.obvezo.framework.ui.common.UICallbackResponse;
import com.obvezo.framework.ui.common.UIElement;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.SwingUIEvent;
import com.obvezo.framework.ui.swing.component.DisplayPanel;
import com.obvezo.ui.common.FeatureUI;
import com.obvezo.ui.common.control.ControlManager;
import com.obvezo.ui.swing.ISwingUIPeer;
import com.obvezo.ui.swing.SwingElement;
import com.obvezo.ui.swing.UIUtilities;

import java.awt.Container;
import java.util.Iterator;

import javax.swing.JTabbedPane;

/**
 * The Swing user interface of a feature, which a host places in its own window.
 */
@Copyright
public class SwingFeatureUI extends FeatureUI implements ExtensionObjectSwingUI {

	/**
	 * Cached peer, filled by the first successful getSwingUIPeer call. It stays null after a
	 * failed creation, so the next call tries again.
	 */
	private ISwingUIPeer swingUIPeer;

	public SwingFeatureUI(ControlManager controlManager) {
		super(controlManager);
	}

	@Override
	public Container getRootComponent() {
		return ((SwingElement) getUIElement()).asComponent();
	}

	@Override
	public JTabbedPane getJTabbedPane() {
		// The UI element must implement SwingElement; any other type makes the cast throw
		// ClassCastException.
		return UIUtilities.getInstance().getJTabbedPane(((SwingElement) getUIElement()).asComponent());
	}

	@Override
	public UICallbackRequest newUICallbackRequest(String type, String sourceID) {
		return new UICallbackRequest(type, sourceID);
	}

	@Override
	public UICallbackResponse invokeUICallback(UICallbackRequest request) {
		return getControlManager().getSession().handleUICallback(request);
	}

	@Override
	public void onSwingUIEvent(SwingUIEvent event) {
		// Walks every registered element ID and skips elements that are not DisplayPanels.
		for (Iterator<String> ids = getControlManager().getUIElementIDs(); ids.hasNext();) {
			UIElement element = getControlManager().getUIElement(ids.next());
			if (element instanceof DisplayPanel) {
				((DisplayPanel) element).onSwingUIEvent(event);
			}
		}
	}

	/**
	 * Returns the peer that completes this user interface: an instance of the extension's class that the
	 * "swingPeerClass" attribute of the UserInterface element names.
	 * 
	 * @return the peer, or null if the user interface has none
	 */
	public ISwingUIPeer getSwingUIPeer() {
		FeatureImpl feature = getControlManager().getContainerSetProvider();
		// The class name is read on every call, even after the peer is cached.
		String className = feature.getFeatureDescriptor().getFeatureSpecification().getChildElement("UserInterface")
				.getStringAttribute("swingPeerClass");
		// Creates the peer only when none is cached and the attribute names a class. The class
		// needs a public no-argument constructor.
		if (swingUIPeer == null && className != null) {
			try {
				swingUIPeer = (ISwingUIPeer) ((FrameworkApplicationSupportImpl) feature.getSession().getApplication()
						.getFrameworkApplicationSupport()).getExtensionManager()
						.getExtensionDescriptor(feature.getExtensionID()).getExtensionClass(className)
						.getConstructor().newInstance();
			} catch (ReflectiveOperationException exc) {
				// After a reflective failure the trace is printed and null is returned; the field
				// stays null, so the next call retries.
				exc.printStackTrace();
			}
		}
		return swingUIPeer;
	}
}
