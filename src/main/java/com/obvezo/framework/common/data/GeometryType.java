package com.obvezo.framework.common.data;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.CFEnum;

/**
 * The geometry of a spatial field's values.
 */
@Copyright
public enum GeometryType implements CFEnum {
	point, line, polygon
}
