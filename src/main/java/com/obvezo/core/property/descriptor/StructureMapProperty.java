/*
 * Its structure definition lets PropertyUtilities resolve a path like "name:attribute" to that
 * attribute's descriptor. The value type is STRUCTURE and the collection flag false, since the
 * many structures live in a map rather than a list.
 */
package com.obvezo.core.property.descriptor;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.MapValueDescriptor;
import com.obvezo.framework.common.core.StructureDefinition;
import com.obvezo.framework.common.core.StructureValueDescriptor;
import com.obvezo.framework.common.core.ValueType;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Describes a property whose value maps keys to structures of one structure definition.
 */
@Copyright
public class StructureMapProperty extends DefaultProperty implements MapValueDescriptor, StructureValueDescriptor {

	private final StructureDefinition structureDefinition;

	public StructureMapProperty(String name, StructureDefinition structureDefinition) {
		super(name, ValueType.STRUCTURE, false);
		this.structureDefinition = structureDefinition;
	}

	public StructureDefinition getStructureDefinition() {
		return structureDefinition;
	}

	/**
	 * Each call returns a new LinkedHashMap, so entries keep the order in which they are put.
	 */
	public Map<Object, Object> createEmptyMap() {
		return new LinkedHashMap<Object, Object>();
	}
}
