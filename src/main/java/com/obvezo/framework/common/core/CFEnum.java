package com.obvezo.framework.common.core;

import com.obvezo.copyright.Copyright;

/**
 * A constant of one of the framework's enumerations, as specifications and property values use it.
 */
@Copyright
public interface CFEnum {
	/**
	 * Gives the label that names the constant in specifications and resource keys.
	 * 
	 * @return the label
	 */
	default String getLabel() {
		return toString();
	}
}
