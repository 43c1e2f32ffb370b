/*
 * Builds a name-keyed table of value descriptors from a feature specification's
 * Properties/Property elements at construction time, and afterwards only hands that table out. The
 * constructor calls newValueDescriptor once for each Property element. That method chooses a
 * descriptor class from the value type and the list flag, and recurses for structure attributes.
 * It then sets the resource key and turns the defaultValue text into typed values through
 * parseValue. A default date, time or timestamp that cannot be parsed surfaces as
 * PaswSpecificationFormatError.
 */
package com.obvezo.core.extension.feature;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.extension.exception.PaswSpecificationFormatError;
import com.obvezo.core.extension.specification.FeatureSpecification;
import com.obvezo.core.property.descriptor.DateProperty;
import com.obvezo.core.property.descriptor.DefaultProperty;
import com.obvezo.core.property.descriptor.DefaultStructureDefinition;
import com.obvezo.core.property.descriptor.DoubleProperty;
import com.obvezo.core.property.descriptor.EnumerationProperty;
import com.obvezo.core.property.descriptor.IntegerProperty;
import com.obvezo.core.property.descriptor.ListProperty;
import com.obvezo.core.property.descriptor.StructureMapProperty;
import com.obvezo.core.property.descriptor.StructureProperty;
import com.obvezo.framework.common.core.ValueDescriptor;
import com.obvezo.framework.common.core.ValueType;
import com.obvezo.framework.common.extension.XMLElement;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Describes a feature of an extension: its specification and the value descriptors of its properties, read
 * from the <code>Properties/Property</code> elements of the specification.
 */
@Copyright
public class FeatureDescriptor {

	private final String extensionID;
	private final FeatureSpecification featureSpecification;
	/**
	 * LinkedHashMap keeps specification order; a later Property with the same name replaces the
	 * earlier descriptor but keeps the first one's position.
	 */
	private final Map<String, ValueDescriptor> propertyDescriptors = new LinkedHashMap<String, ValueDescriptor>();

	public FeatureDescriptor(String extensionID, FeatureSpecification featureSpecification) throws PaswSpecificationFormatError {
		this.extensionID = extensionID;
		this.featureSpecification = featureSpecification;
		XMLElement properties = featureSpecification.getChildElement("Properties");
		// With no Properties element the feature simply has no property descriptors.
		Iterator<XMLElement> definitions = properties == null ? new ArrayList<XMLElement>().iterator() : properties.getChildElements("Property");
		while (definitions.hasNext()) {
			ValueDescriptor descriptor = newValueDescriptor(definitions.next());
			propertyDescriptors.put(descriptor.getName(), descriptor);
		}
	}

	public String getExtensionID() {
		return extensionID;
	}

	public FeatureSpecification getFeatureSpecification() {
		return featureSpecification;
	}

	/**
	 * Gives the descriptors of the feature's properties.
	 * 
	 * @return the descriptors by name, in specification order
	 */
	public Map<String, ValueDescriptor> getPropertyValueDescriptors() {
		// The map itself is returned, not a copy, so changes by callers reach every user of this
		// descriptor.
		return propertyDescriptors;
	}

	private static ValueDescriptor newValueDescriptor(XMLElement definition) throws PaswSpecificationFormatError {
		String name = definition.getStringAttribute("name");
		String typeName = definition.getStringAttribute("valueType");
		// Turns camel case into an enum constant name, e.g. "effectStructure" becomes
		// EFFECT_STRUCTURE and "timestamp" becomes TIMESTAMP; a missing valueType looks up STRING.
		ValueType valueType = ValueType.valueOf((typeName == null ? "string" : typeName).replaceAll("([a-z])([A-Z])", "$1_$2").toUpperCase());
		boolean list = definition.getBooleanAttribute("isList");
		DefaultProperty descriptor;
		// Absent min or max bounds default to the full int range; list integers skip this branch
		// and end up as ListProperty.
		if (valueType == ValueType.INTEGER && !list) {
			descriptor = new IntegerProperty(name, list,
					definition.isAttributeSpecified("min") ? definition.getIntegerAttribute("min") : Integer.MIN_VALUE,
					definition.isAttributeSpecified("max") ? definition.getIntegerAttribute("max") : Integer.MAX_VALUE);
		} else if (valueType == ValueType.DOUBLE && !list) {
			// The lower default is -Double.MAX_VALUE, since Double.MIN_VALUE is the smallest
			// positive double, not the most negative.
			descriptor = new DoubleProperty(name, list,
					definition.isAttributeSpecified("min") ? definition.getDoubleAttribute("min") : -Double.MAX_VALUE,
					definition.isAttributeSpecified("max") ? definition.getDoubleAttribute("max") : Double.MAX_VALUE);
		} else if (!list && (valueType == ValueType.DATE || valueType == ValueType.TIME || valueType == ValueType.TIMESTAMP)) {
			descriptor = new DateProperty(name, valueType, list);
		} else if (valueType == ValueType.ENUM) {
			// Enum properties take this branch whether or not they are lists; each Enum child adds
			// a value with its label's resource key.
			descriptor = new EnumerationProperty(name, list);
			Iterator<XMLElement> values = definition.getChildElements("Enum");
			while (values.hasNext()) {
				XMLElement value = values.next();
				((EnumerationProperty) descriptor).addEnumValue(value.getStringAttribute("value"), value.getStringAttribute("resourceKey"));
			}
		} else if (valueType == ValueType.STRUCTURE || valueType == ValueType.EFFECT_STRUCTURE) {
			// Nested Property children become the structure's attributes through this same method,
			// so structures can nest.
			DefaultStructureDefinition structure = new DefaultStructureDefinition(name, valueType);
			Iterator<XMLElement> attributes = definition.getChildElements("Property");
			while (attributes.hasNext()) {
				structure.addAttribute(newValueDescriptor(attributes.next()));
			}
			// isMap takes precedence, so a map property ignores the list flag.
			descriptor = definition.getBooleanAttribute("isMap") ? new StructureMapProperty(name, structure)
					: new StructureProperty(name, list, structure);
		} else {
			descriptor = list ? new ListProperty(name, valueType) : new DefaultProperty(name, valueType, false);
		}
		descriptor.setResourceKey(definition.getStringAttribute("resourceKey"));
		String defaultValue = definition.getStringAttribute("defaultValue");
		if (defaultValue != null) {
			if (list) {
				List<Object> values = new ArrayList<Object>();
				// Timestamps contain a space, so their items split only on commas; other types
				// split on commas or whitespace, e.g. "1, 2 3" gives 1, 2 and 3.
				for (String item : defaultValue.trim().split(valueType == ValueType.TIMESTAMP ? "\\s*,\\s*" : "[\\s,]+")) {
					// A leading comma leaves an empty first item, which is skipped.
					if (item.length() > 0) {
						values.add(parseValue(descriptor, item));
					}
				}
				descriptor.setDefaultValue(values);
			} else {
				descriptor.setDefaultValue(parseValue(descriptor, defaultValue));
			}
		}
		return descriptor;
	}

	private static Object parseValue(ValueDescriptor descriptor, String text) throws PaswSpecificationFormatError {
		ValueType valueType = descriptor.getValueType();
		try {
			if (valueType == ValueType.BOOLEAN) {
				return Boolean.valueOf(text.trim());
			} else if (valueType == ValueType.INTEGER) {
				return Integer.valueOf(text.trim());
			} else if (valueType == ValueType.DOUBLE) {
				return Double.valueOf(text.trim());
			} else if (valueType == ValueType.ENUM) {
				return ((EnumerationProperty) descriptor).getEnumValue(text.trim());
			} else if (valueType == ValueType.DATE) {
				// Date patterns parse in the JVM's default time zone, and the text is not trimmed,
				// unlike the numeric cases.
				return new SimpleDateFormat("yyyy-MM-dd").parse(text);
			} else if (valueType == ValueType.TIME) {
				return new SimpleDateFormat("HH:mm:ss").parse(text);
			} else if (valueType == ValueType.TIMESTAMP) {
				return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text);
			}
		} catch (ParseException exc) {
			throw new PaswSpecificationFormatError("Malformed default value " + text + " of property " + descriptor.getName(), exc);
		}
		// Strings and any other types keep the raw text, untrimmed.
		return text;
	}
}
