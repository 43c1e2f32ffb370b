package com.obvezo.framework.common.core;

import com.obvezo.copyright.Copyright;

/**
 * A record of attribute values laid out by a structure definition.
 */
@Copyright
public interface Structure {
	StructureDefinition getStructureDefinition();

	Object getAttributeValue(int index);

	Object getAttributeValue(String attributeName);
}
