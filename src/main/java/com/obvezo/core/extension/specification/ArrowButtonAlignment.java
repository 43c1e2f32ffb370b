package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.CFEnum;

/**
 * Where an arrow button sits beside the field list it fills.
 */
@Copyright
public enum ArrowButtonAlignment implements CFEnum {
	top, middle, bottom
}
