package com.obvezo.framework.common.data;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.CFEnum;

/**
 * The measurement level of a field.
 */
@Copyright
public enum MeasurementType implements CFEnum {
	unknown, continuous, nominal, ordinal, flag
}
