/*
 * Pairs a definition with values in its attribute order, so values[i] belongs to the attribute the
 * definition lists at index i.
 */
package com.obvezo.core.property.descriptor;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.core.StructureDefinition;

/**
 * A structure value: one value for each attribute of its structure definition.
 */
@Copyright
public class DefaultStructure implements Structure {

	private final StructureDefinition structureDefinition;
	private final Object[] values;

	public DefaultStructure(StructureDefinition structureDefinition, Object[] values) {
		this.structureDefinition = structureDefinition;
		this.values = values;
	}

	public StructureDefinition getStructureDefinition() {
		return structureDefinition;
	}

	public Object getAttributeValue(int index) {
		return values[index];
	}

	public Object getAttributeValue(String attributeName) {
		int index = structureDefinition.getAttributeIndex(attributeName);
		// An unknown name gets -1 from the definition and so gives null, the same result as an
		// attribute whose stored value is null.
		return index < 0 ? null : values[index];
	}

	/**
	 * Shows the attributes as {name=value, ...}.
	 * 
	 * @return the text
	 */
	public String toString() {
		StringBuilder text = new StringBuilder("{");
		for (int index = 0; index < values.length; index++) {
			// Example: attributes x and y holding 1 and null give {x=1, y=null}; names are read
			// from the definition by index, so it needs at least as many attributes as there are
			// values.
			text.append(index == 0 ? "" : ", ").append(structureDefinition.getAttributeDescriptor(index).getName()).append('=').append(values[index]);
		}
		return text.append('}').toString();
	}
}
