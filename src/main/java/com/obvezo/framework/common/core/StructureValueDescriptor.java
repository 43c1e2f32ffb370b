package com.obvezo.framework.common.core;

import com.obvezo.copyright.Copyright;

/**
 * Describes a property whose values are structures of one structure definition.
 */
@Copyright
public interface StructureValueDescriptor extends ValueDescriptor {
	StructureDefinition getStructureDefinition();
}
