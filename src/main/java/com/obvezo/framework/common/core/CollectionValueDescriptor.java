package com.obvezo.framework.common.core;

import com.obvezo.copyright.Copyright;

/**
 * Describes a property whose value is a list of values.
 */
@Copyright
public interface CollectionValueDescriptor extends ValueDescriptor {
}
