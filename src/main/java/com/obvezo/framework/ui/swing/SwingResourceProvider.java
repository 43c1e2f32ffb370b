package com.obvezo.framework.ui.swing;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.ResourceProvider;
import com.obvezo.framework.ui.common.UISession;

import java.net.URL;

/**
 * Gives the resources of an extension or of the framework that Swing controls need.
 */
@Copyright
public interface SwingResourceProvider extends ResourceProvider {
	/** @return the tooltip that the key names, or null */
	String getTooltip(String key);

	/** @return the mnemonic key code that the key names, or null */
	Integer getAccessKey(String key);

	/** @return the image that the key names, or null */
	URL getImageURL(String key);

	/** @return the framework's own resources */
	SwingResourceProvider getSystemResourceProvider();

	UISession getUISession();
}
