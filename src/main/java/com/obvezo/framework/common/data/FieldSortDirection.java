package com.obvezo.framework.common.data;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.CFEnum;

/**
 * The direction of a field sort.
 */
@Copyright
public enum FieldSortDirection implements CFEnum {
	ascending, descending
}
