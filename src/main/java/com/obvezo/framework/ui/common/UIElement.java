package com.obvezo.framework.ui.common;

import com.obvezo.copyright.Copyright;

/**
 * An element of an extension's user interface, named by its ID.
 */
@Copyright
public interface UIElement {
	/**
	 * The ID that names this element in the extension's specification.
	 */
	String getID();
}
