package com.obvezo.framework.ui.common;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.extension.ExtensionObject;

/**
 * The user interface of an extension object.
 */
@Copyright
public interface ExtensionObjectUI {
	/**
	 * The extension object whose properties this user interface edits.
	 */
	ExtensionObject getExtensionObject();
}
