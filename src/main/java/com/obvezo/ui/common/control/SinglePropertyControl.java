package com.obvezo.ui.common.control;

import com.obvezo.copyright.Copyright;

/**
 * A control that edits the value of a single property.
 */
@Copyright
public interface SinglePropertyControl extends Control {

	String getPropertyName();
}
