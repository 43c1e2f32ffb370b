package com.obvezo.framework.common.core;

import com.obvezo.copyright.Copyright;

/**
 * Defines the attributes of a structure, each described by a value descriptor.
 */
@Copyright
public interface StructureDefinition {
	int getAttributeCount();

	ValueDescriptor getAttributeDescriptor(int index);

	/**
	 * Finds the index of the named attribute.
	 * 
	 * @return the index, or -1
	 */
	int getAttributeIndex(String attributeName);
}
