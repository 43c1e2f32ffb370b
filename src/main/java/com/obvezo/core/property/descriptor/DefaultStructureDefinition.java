/*
 * Keeps attribute descriptors in the order they are added, so an attribute's index is its position
 * of addition and structures built on this definition store their values in that order.
 */
package com.obvezo.core.property.descriptor;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.StructureDefinition;
import com.obvezo.framework.common.core.ValueDescriptor;
import com.obvezo.framework.common.core.ValueType;

import java.util.ArrayList;
import java.util.List;

/**
 * A named structure definition: the ordered descriptors of a structure's attributes.
 */
@Copyright
public class DefaultStructureDefinition implements StructureDefinition {

	private final String name;
	private final ValueType valueType;
	private final List<ValueDescriptor> attributes = new ArrayList<ValueDescriptor>();

	public DefaultStructureDefinition(String name, ValueType valueType) {
		this.name = name;
		this.valueType = valueType;
	}

	public String getName() {
		return name;
	}

	public ValueType getValueType() {
		return valueType;
	}

	public void addAttribute(ValueDescriptor attribute) {
		attributes.add(attribute);
	}

	public int getAttributeCount() {
		return attributes.size();
	}

	public ValueDescriptor getAttributeDescriptor(int index) {
		return attributes.get(index);
	}

	/**
	 * Scans from index 0, so if two attributes share a name the first added wins; a name not found
	 * gives -1, which DefaultStructure and PropertyUtilities treat as no such attribute.
	 */
	public int getAttributeIndex(String attributeName) {
		for (int i = 0; i < attributes.size(); i++) {
			if (attributes.get(i).getName().equals(attributeName)) {
				return i;
			}
		}
		return -1;
	}
}
