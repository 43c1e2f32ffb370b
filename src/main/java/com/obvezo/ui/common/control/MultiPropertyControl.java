package com.obvezo.ui.common.control;

import com.obvezo.copyright.Copyright;

/**
 * A control that edits the values of several properties at once.
 */
@Copyright
public interface MultiPropertyControl extends Control {
}
