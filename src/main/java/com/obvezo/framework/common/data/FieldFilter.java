package com.obvezo.framework.common.data;

import com.obvezo.copyright.Copyright;

/**
 * Decides which fields a field list offers.
 */
@Copyright
public interface FieldFilter {
	boolean include(Field field);
}
