package com.obvezo.core.property;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.core.StructureDefinition;
import com.obvezo.framework.common.core.StructureValueDescriptor;
import com.obvezo.framework.common.core.ValueDescriptor;
import com.obvezo.framework.common.core.ValueDescriptorProvider;

/**
 * Resolves property paths ("property", or "property:attribute" into a structure or a nested property set).
 */
@Copyright
public class PropertyUtilities {

	private static final PropertyUtilities INSTANCE = new PropertyUtilities();

	public static PropertyUtilities getInstance() {
		return INSTANCE;
	}

	/**
	 * Returns the value descriptor of a property path.
	 * 
	 * @param provider the provider of the first property of the path
	 * @param path the property path
	 * @return the descriptor, or null if the path names no property
	 */
	public ValueDescriptor getValueDescriptor(ValueDescriptorProvider provider, String path) {
		int separator = path.indexOf(':');
		String name = separator < 0 ? path : path.substring(0, separator);
		ValueDescriptor descriptor = provider.getPropertyValueDescriptor(name);
		if (separator < 0 || descriptor == null) {
			return descriptor;
		}
		String rest = path.substring(separator + 1);
		if (descriptor instanceof StructureValueDescriptor) {
			StructureDefinition definition = ((StructureValueDescriptor) descriptor).getStructureDefinition();
			int index = definition.getAttributeIndex(rest);
			return index < 0 ? null : definition.getAttributeDescriptor(index);
		}
		Object value = provider instanceof Properties ? ((Properties) provider).getProperty(name) : null;
		return value instanceof ValueDescriptorProvider ? getValueDescriptor((ValueDescriptorProvider) value, rest) : null;
	}

	/**
	 * Returns the value of a property path.
	 * 
	 * @param properties the properties holding the first property of the path
	 * @param path the property path
	 * @return the value, or null if the path names no value
	 */
	public Object getPropertyValue(Properties properties, String path) {
		int separator = path.indexOf(':');
		Object value = properties.getProperty(separator < 0 ? path : path.substring(0, separator));
		if (separator < 0) {
			return value;
		}
		String rest = path.substring(separator + 1);
		if (value instanceof Structure) {
			return ((Structure) value).getAttributeValue(rest);
		}
		return value instanceof Properties ? getPropertyValue((Properties) value, rest) : null;
	}
}
