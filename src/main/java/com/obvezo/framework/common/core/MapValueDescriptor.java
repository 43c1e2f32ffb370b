package com.obvezo.framework.common.core;

import com.obvezo.copyright.Copyright;

import java.util.Map;

/**
 * Describes a property whose value is a map of values.
 */
@Copyright
public interface MapValueDescriptor extends ValueDescriptor {
	Map<Object, Object> createEmptyMap();
}
