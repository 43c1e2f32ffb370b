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
	/**
	 * Gives the tooltip text that the key names.
	 */
	String getTooltip(String key);

	/**
	 * Gives the mnemonic that the key names.
	 * 
	 * @return the mnemonic's key code, or null
	 */
	Integer getAccessKey(String key);

	/**
	 * Gives the location of the image that the key names, for the icons of Swing controls.
	 */
	URL getImageURL(String key);

	/**
	 * Gives the framework's own resources.
	 * 
	 * @return the framework's resource provider
	 */
	SwingResourceProvider getSystemResourceProvider();

	UISession getUISession();
}
