package com.obvezo.framework.common.data;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.CFEnum;

/**
 * The order in which a data model lists its fields.
 */
@Copyright
public enum FieldSortMode implements CFEnum {
	natural, alphabetical
}
