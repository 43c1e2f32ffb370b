package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.CFEnum;

/**
 * How a spinner formats its number: as it is, or as a percentage.
 */
@Copyright
public enum FormatStyle implements CFEnum {
	DEFAULT, PERCENT
}
