package com.obvezo.framework.common.data;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.CFEnum;

/**
 * The storage type of a field's values.
 */
@Copyright
public enum StorageType implements CFEnum {
	unknown, string, integer, real, date, time, timestamp
}
