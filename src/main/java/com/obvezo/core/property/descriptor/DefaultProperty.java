/*
 * Keeps the name, value type and collection flag fixed from construction, while the default value
 * and resource key stay null until set and may be changed later.
 */
package com.obvezo.core.property.descriptor;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.ValueDescriptor;
import com.obvezo.framework.common.core.ValueType;

/**
 * Describes a property of a plain value type (boolean, string, field name), and is the base of the other property kinds.
 */
@Copyright
public class DefaultProperty implements ValueDescriptor {

	private final String name;
	private final ValueType valueType;
	private final boolean collection;
	/**
	 * Null until setDefaultValue runs, and returned as stored; nothing here ties it to valueType
	 * or collection.
	 */
	private Object defaultValue;
	private String resourceKey;

	public DefaultProperty(String name, ValueType valueType, boolean collection) {
		this.name = name;
		this.valueType = valueType;
		this.collection = collection;
	}

	public String getName() {
		return name;
	}

	public ValueType getValueType() {
		return valueType;
	}

	public boolean isCollection() {
		return collection;
	}

	public Object getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(Object defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getResourceKey() {
		return resourceKey;
	}

	public void setResourceKey(String resourceKey) {
		this.resourceKey = resourceKey;
	}
}
