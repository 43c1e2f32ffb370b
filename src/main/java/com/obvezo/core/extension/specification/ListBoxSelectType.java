package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.CFEnum;

/**
 * How a list box selects its items.
 */
@Copyright
public enum ListBoxSelectType implements CFEnum {
	single_select, multiple_select, checkbox_select
}
