package com.obvezo.framework.ui.common;

import com.obvezo.copyright.Copyright;

/**
 * A handle on the user interface that an application or extension action runs against.
 */
@Copyright
public interface UIHandle {
	/**
	 * The user interface of the extension object that actions run against.
	 */
	ExtensionObjectUI getExtensionObjectUI();
}
