package com.obvezo.framework.common.data;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.CFEnum;

/**
 * A kind of watermark that an empty target field list shows: the measurement or the geometry types it accepts.
 */
@Copyright
public enum WatermarkType implements CFEnum {
	measurement, geometry
}
