package com.obvezo.framework.common.extension;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.CFEnum;

import java.util.Iterator;

/**
 * One element of an extension's XML specification, with its attributes read by type and default.
 */
@Copyright
public interface XMLElement {
	/**
	 * Gives the element's tag name.
	 * 
	 * @return the tag name
	 */
	String getName();

	/**
	 * Gives the value of the element's identifier attribute.
	 * 
	 * @return the identifier, or null
	 */
	String getIdentifier();

	XMLElement getChildElement(String name);

	Iterator<XMLElement> getChildElements(String name);

	/**
	 * Gives all child elements in document order.
	 * 
	 * @return the child elements (never null)
	 */
	Iterator<XMLElement> getChildElements();

	boolean isAttributeSpecified(String name);

	/**
	 * Reads an attribute as a string.
	 * 
	 * @return the attribute's value, or its default when it is not specified
	 */
	String getStringAttribute(String name);

	Integer getIntegerAttribute(String name);

	Double getDoubleAttribute(String name);

	Boolean getBooleanAttribute(String name);

	/**
	 * Reads an attribute as a constant of its enumeration.
	 * 
	 * @return the constant that the value names, or the default
	 */
	CFEnum getEnumAttribute(String name);
}
