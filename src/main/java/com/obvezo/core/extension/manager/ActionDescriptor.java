package com.obvezo.core.extension.manager;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.extension.XMLElement;

/**
 * Describes an action of an extension's specification: which side runs it (the framework, the application or
 * the extension) and the resource key of its label, tooltip, mnemonic and image.
 */
@Copyright
public class ActionDescriptor {

	private final XMLElement specification;

	public ActionDescriptor(XMLElement specification) {
		this.specification = specification;
	}

	public String getResourceKey() {
		return specification.getStringAttribute("resourceKey");
	}

	/**
	 * Gives the name of the class that runs an extension action.
	 * 
	 * @return the class name, or null
	 */
	public String getClassName() {
		return specification.getStringAttribute("class");
	}

	public boolean isFrameworkAction() {
		return "framework".equals(specification.getStringAttribute("type"));
	}

	public boolean isApplicationAction() {
		return "application".equals(specification.getStringAttribute("type"));
	}

	public boolean isExtensionAction() {
		return "extension".equals(specification.getStringAttribute("type"));
	}
}
