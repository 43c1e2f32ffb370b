package com.obvezo.framework.ui.swing;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.ui.common.ExtensionObjectUI;
import com.obvezo.framework.ui.common.UICallbackRequest;
import com.obvezo.framework.ui.common.UICallbackResponse;

import java.awt.Container;
import javax.swing.JTabbedPane;

/**
 * The Swing user interface of an extension object, which a host places in its own window.
 */
@Copyright
public interface ExtensionObjectSwingUI extends ExtensionObjectUI {
	/**
	 * Gives the component that holds the whole user interface.
	 * 
	 * @return the component
	 */
	Container getRootComponent();

	/**
	 * Gives the tabbed pane of the user interface's display panels.
	 * 
	 * @return the tabbed pane, or null
	 */
	JTabbedPane getJTabbedPane();

	UICallbackRequest newUICallbackRequest(String type, String sourceID);

	/** Passes the request to the host's session and returns its answer, or null. */
	UICallbackResponse invokeUICallback(UICallbackRequest request);

	/** Hands an event of the host (such as apply, before the host stores the values) to the display panels. */
	void onSwingUIEvent(SwingUIEvent event);
}
