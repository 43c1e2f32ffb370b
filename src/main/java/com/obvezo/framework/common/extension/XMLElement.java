package com.obvezo.framework.common.extension;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.CFEnum;

import java.util.Iterator;

/**
 * One element of an extension's XML specification, with its attributes read by type and default.
 */
@Copyright
public interface XMLElement {
	/** @return the element's tag name */
	String getName();

	/** @return the value of the element's identifier attribute, or null */
	String getIdentifier();

	/** @return the first child element with the name, or null */
	XMLElement getChildElement(String name);

	/** @return the child elements with the name (never null) */
	Iterator<XMLElement> getChildElements(String name);

	/** @return all child elements in document order (never null) */
	Iterator<XMLElement> getChildElements();

	boolean isAttributeSpecified(String name);

	/** @return the attribute's value, or its default when it is not specified */
	String getStringAttribute(String name);

	Integer getIntegerAttribute(String name);

	Double getDoubleAttribute(String name);

	Boolean getBooleanAttribute(String name);

	/** @return the constant of the attribute's enumeration that the value names, or the default */
	CFEnum getEnumAttribute(String name);
}
