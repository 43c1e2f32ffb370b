package com.obvezo.core.extension.manager;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.extension.SpecificationElement;
import com.obvezo.core.extension.exception.PaswSpecificationFormatError;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads extensions and gives their descriptors by extension ID.
 */
@Copyright
public class ExtensionManager {

	private final Map<String, ExtensionDescriptor> extensions = new HashMap<String, ExtensionDescriptor>();

	/**
	 * Loads an extension: reads its XML specification through its class loader.
	 * 
	 * @param extensionID the extension's ID
	 * @param classLoader loads the extension's specification, resource bundle, help pages and classes
	 * @param specificationPath the resource path of the XML specification
	 * @param bundleID the base name of the extension's resource bundle
	 * @return the extension's descriptor
	 * @throws PaswSpecificationFormatError if the specification is missing or not valid
	 */
	public ExtensionDescriptor loadExtension(String extensionID, ClassLoader classLoader, String specificationPath, String bundleID)
			throws PaswSpecificationFormatError {
		try (InputStream input = classLoader.getResourceAsStream(specificationPath)) {
			if (input == null) {
				throw new PaswSpecificationFormatError("No specification " + specificationPath + " for extension " + extensionID, null);
			}
			ExtensionDescriptor descriptor = new ExtensionDescriptor(extensionID,
					SpecificationElement.readSpecification(input, extensionID), classLoader, new String[] { bundleID });
			extensions.put(extensionID, descriptor);
			return descriptor;
		} catch (IOException exc) {
			throw new PaswSpecificationFormatError("Cannot read " + specificationPath, exc);
		}
	}

	/**
	 * Gives the descriptor of a loaded extension.
	 * 
	 * @param extensionID the extension's ID
	 * @return the descriptor of the loaded extension, or null if it is not loaded
	 */
	public ExtensionDescriptor getExtensionDescriptor(String extensionID) {
		return extensions.get(extensionID);
	}
}
