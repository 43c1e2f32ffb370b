package com.obvezo.core.property.descriptor;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.CFEnum;
import com.obvezo.framework.common.core.EnumerationValueDescriptor;
import com.obvezo.framework.common.core.ValueType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describes a property whose value (or each value of its list) is one of a fixed set of enumeration values.
 */
@Copyright
public class EnumerationProperty extends DefaultProperty implements EnumerationValueDescriptor<CFEnum> {

	private final List<CFEnum> enumValues = new ArrayList<CFEnum>();
	private final Map<CFEnum, String> resourceKeys = new HashMap<CFEnum, String>();

	public EnumerationProperty(String name, boolean collection) {
		super(name, ValueType.ENUM, collection);
	}

	/**
	 * Adds an enumeration value.
	 * 
	 * @param value the value's name
	 * @param resourceKey the resource key of its label, or null
	 * @return the new value
	 */
	public CFEnum addEnumValue(String value, String resourceKey) {
		CFEnum enumValue = new Value(value);
		enumValues.add(enumValue);
		resourceKeys.put(enumValue, resourceKey);
		return enumValue;
	}

	/**
	 * Returns the enumeration value of a name.
	 * 
	 * @param name the value's name
	 * @return the value, or null if there is none of that name
	 */
	public CFEnum getEnumValue(String name) {
		for (CFEnum value : enumValues) {
			if (value.toString().equals(name)) {
				return value;
			}
		}
		return null;
	}

	public List<CFEnum> getEnumValues() {
		return enumValues;
	}

	public String getResourceKey(CFEnum value) {
		return resourceKeys.get(value);
	}

	/**
	 * One enumeration value, named in the specification.
	 */
	@Copyright
	private static class Value implements CFEnum {

		private final String name;

		Value(String name) {
			this.name = name;
		}

		@Override
		public String toString() {
			return name;
		}
	}
}
