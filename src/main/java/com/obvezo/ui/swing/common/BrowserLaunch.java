package com.obvezo.ui.swing.common;

import com.obvezo.copyright.Copyright;

import java.awt.Desktop;
import java.net.URL;

/**
 * Opens pages in the desktop's web browser.
 */
@Copyright
public class BrowserLaunch {

	/**
	 * Opens the page in the desktop's browser.
	 * 
	 * @param url the page to open
	 * @return true if the browser was asked to open the page, false if that cannot be done
	 */
	public boolean openURL(URL url) {
		if (url == null || !Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			return false;
		}
		try {
			Desktop.getDesktop().browse(url.toURI());
			return true;
		} catch (Exception exc) {
			exc.printStackTrace();
			return false;
		}
	}
}
