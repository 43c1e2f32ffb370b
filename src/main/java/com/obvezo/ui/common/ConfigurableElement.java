package com.obvezo.ui.common;

import com.obvezo.copyright.Copyright;

/**
 * A UI element that can be marked as requiring input from the user.
 */
@Copyright
public interface ConfigurableElement {

	boolean isRequired();

	void setRequired(boolean required);
}
