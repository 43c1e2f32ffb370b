package com.obvezo.core.extension;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.extension.exception.PaswSpecificationFormatError;
import com.obvezo.framework.common.core.CFEnum;
import com.obvezo.framework.common.extension.XMLElement;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * An element of an extension's specification read from its XML file: its attributes and child elements.
 */
@Copyright
public class SpecificationElement implements XMLElement {
	private static final String SPECIFICATION_PACKAGE = "com.obvezo.core.extension.specification.";

	private String name;
	private String specificationRootID;
	private SpecificationElement parent;
	private final Map<String, String> attributes = new HashMap<String, String>();
	private final List<SpecificationElement> children = new ArrayList<SpecificationElement>();

	/**
	 * Reads an extension's XML specification into a tree of specification elements: each XML element becomes
	 * an instance of the class named after it (<code>&lt;Name&gt;Specification</code>) where there is one.
	 * @param input the XML specification
	 * @param specificationRootID the ID of the extension the specification belongs to
	 * @return the root element
	 */
	public static SpecificationElement readSpecification(InputStream input, String specificationRootID)
			throws PaswSpecificationFormatError {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			return newElement(factory.newDocumentBuilder().parse(input).getDocumentElement(), null, specificationRootID);
		} catch (Exception exception) {
			throw new PaswSpecificationFormatError("Invalid specification of " + specificationRootID + ": " + exception.getMessage(), exception);
		}
	}

	private static SpecificationElement newElement(Element node, SpecificationElement parent, String specificationRootID)
			throws ReflectiveOperationException {
		SpecificationElement element;
		try {
			element = (SpecificationElement) Class.forName(SPECIFICATION_PACKAGE + node.getTagName() + "Specification")
					.getDeclaredConstructor().newInstance();
		} catch (ClassNotFoundException exception) {
			element = new SpecificationElement();
		}
		element.name = node.getTagName();
		element.parent = parent;
		element.specificationRootID = specificationRootID;
		NamedNodeMap attributeNodes = node.getAttributes();
		for (int index = 0; index < attributeNodes.getLength(); index++) {
			element.attributes.put(attributeNodes.item(index).getNodeName(), attributeNodes.item(index).getNodeValue());
		}
		NodeList childNodes = node.getChildNodes();
		for (int index = 0; index < childNodes.getLength(); index++) {
			if (childNodes.item(index) instanceof Element) {
				element.children.add(newElement((Element) childNodes.item(index), element, specificationRootID));
			}
		}
		return element;
	}

	/**
	 * Returns the default of an attribute that is not specified; a specification class overrides this for its
	 * attributes (the default of an enumeration attribute also gives the attribute's enumeration).
	 * @param attributeName the attribute's name
	 * @return the default, or null
	 */
	protected Object getDefault(String attributeName) {
		return null;
	}

	public String getName() {
		return name;
	}

	/**
	 * Gives the ID of the extension whose specification holds this element.
	 * 
	 * @return the extension's ID
	 */
	public String getSpecificationRootID() {
		return specificationRootID;
	}

	public String getIdentifierAttribute() {
		return "id";
	}

	public String getIdentifier() {
		return getStringAttribute(getIdentifierAttribute());
	}

	public boolean isAttributeSpecified(String attributeName) {
		return attributes.containsKey(attributeName);
	}

	public String getStringAttribute(String attributeName) {
		String value = attributes.get(attributeName);
		return value != null ? value : (String) getDefault(attributeName);
	}

	public Integer getIntegerAttribute(String attributeName) {
		String value = attributes.get(attributeName);
		Object defaultValue = getDefault(attributeName);
		return value != null ? Integer.valueOf(value.trim()) : defaultValue != null ? (Integer) defaultValue : Integer.valueOf(0);
	}

	public Double getDoubleAttribute(String attributeName) {
		String value = attributes.get(attributeName);
		Object defaultValue = getDefault(attributeName);
		return value != null ? Double.valueOf(value.trim()) : defaultValue != null ? (Double) defaultValue : Double.valueOf(0);
	}

	public Boolean getBooleanAttribute(String attributeName) {
		String value = attributes.get(attributeName);
		return value != null ? Boolean.valueOf(value.trim()) : Boolean.TRUE.equals(getDefault(attributeName));
	}

	public CFEnum getEnumAttribute(String attributeName) {
		String value = attributes.get(attributeName);
		Object defaultValue = getDefault(attributeName);
		if (value != null && defaultValue instanceof Enum) {
			for (Object constant : ((Enum<?>) defaultValue).getDeclaringClass().getEnumConstants()) {
				if (((Enum<?>) constant).name().equalsIgnoreCase(value.trim()) || ((CFEnum) constant).getLabel().equalsIgnoreCase(value.trim())) {
					return (CFEnum) constant;
				}
			}
		}
		return (CFEnum) defaultValue;
	}

	public Iterator<XMLElement> getChildElements() {
		return new ArrayList<XMLElement>(children).iterator();
	}

	public SpecificationElement getChildElement(String childName) {
		for (SpecificationElement child : children) {
			if (child.name.equals(childName)) {
				return child;
			}
		}
		return null;
	}

	/**
	 * Finds the first child element that has one of the names.
	 * 
	 * @param childNames the names to look for
	 * @return the first child element whose name is one of the names, or null
	 */
	public SpecificationElement getChildElement(Collection<String> childNames) {
		for (SpecificationElement child : children) {
			if (childNames.contains(child.name)) {
				return child;
			}
		}
		return null;
	}

	public Iterator<XMLElement> getChildElements(String childName) {
		List<XMLElement> found = new ArrayList<XMLElement>();
		for (SpecificationElement child : children) {
			if (child.name.equals(childName)) {
				found.add(child);
			}
		}
		return found.iterator();
	}

	/**
	 * Follows a path of element names down from this element.
	 * 
	 * @param path the names of the elements on the way down, e.g. {"ColumnHeaders", "ColumnHeader"}
	 * @return the elements at the end of the path (never null)
	 */
	public Iterator<XMLElement> getChildElements(String[] path) {
		List<XMLElement> level = new ArrayList<XMLElement>();
		level.add(this);
		for (String childName : path) {
			List<XMLElement> next = new ArrayList<XMLElement>();
			for (XMLElement element : level) {
				for (Iterator<XMLElement> children = element.getChildElements(childName); children.hasNext();) {
					next.add(children.next());
				}
			}
			level = next;
		}
		return level.iterator();
	}

	/**
	 * Finds an element by its name and identifier in this element's subtree.
	 * 
	 * @param elementName the element name
	 * @param identifier the identifier
	 * @return the first element of this subtree (this one included) with the name and identifier, or null
	 */
	public SpecificationElement findElement(String elementName, String identifier) {
		if (name.equals(elementName) && identifier != null && identifier.equals(getIdentifier())) {
			return this;
		}
		for (SpecificationElement child : children) {
			SpecificationElement found = child.findElement(elementName, identifier);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Gives the path from this element up to the root.
	 * 
	 * @return this element, its parent, and so on up to the root
	 */
	public List<XMLElement> getPathToRoot() {
		List<XMLElement> path = new ArrayList<XMLElement>();
		for (SpecificationElement element = this; element != null; element = element.parent) {
			path.add(element);
		}
		return path;
	}
}
