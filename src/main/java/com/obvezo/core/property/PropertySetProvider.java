package com.obvezo.core.property;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.core.ValueDescriptorProvider;

/**
 * A set of typed properties: their values and the descriptors of their values.
 */
@Copyright
public interface PropertySetProvider extends Properties, ValueDescriptorProvider {
}
