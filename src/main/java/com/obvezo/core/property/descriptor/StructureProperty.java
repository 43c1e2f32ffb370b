package com.obvezo.core.property.descriptor;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.CollectionValueDescriptor;
import com.obvezo.framework.common.core.StructureDefinition;
import com.obvezo.framework.common.core.StructureValueDescriptor;

/**
 * Describes a property whose value is a structure, or a list of structures, of one structure definition.
 */
@Copyright
public class StructureProperty extends DefaultProperty implements StructureValueDescriptor, CollectionValueDescriptor {

	private final StructureDefinition structureDefinition;

	public StructureProperty(String name, boolean collection, DefaultStructureDefinition structureDefinition) {
		super(name, structureDefinition.getValueType(), collection);
		this.structureDefinition = structureDefinition;
	}

	public StructureDefinition getStructureDefinition() {
		return structureDefinition;
	}
}
