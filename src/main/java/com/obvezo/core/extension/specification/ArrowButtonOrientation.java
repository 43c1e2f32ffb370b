package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.CFEnum;

/**
 * The direction in which an arrow button moves fields between two field lists: sideways or up and down.
 */
@Copyright
public enum ArrowButtonOrientation implements CFEnum {
	horizontal, vertical
}
