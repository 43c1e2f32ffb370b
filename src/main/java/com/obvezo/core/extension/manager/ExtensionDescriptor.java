package com.obvezo.core.extension.manager;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.ResourceBundleManager;
import com.obvezo.core.extension.SpecificationElement;
import com.obvezo.core.extension.exception.PaswSpecificationFormatError;
import com.obvezo.core.extension.feature.FeatureDescriptor;
import com.obvezo.core.extension.specification.FeatureSpecification;

import java.util.HashMap;
import java.util.Map;

/**
 * A loaded extension: its specification, resources, actions, features and classes.
 */
@Copyright
public class ExtensionDescriptor extends SpecificationDescriptor {

	private final String extensionID;
	private final ResourceBundleManager resourceBundleManager;
	private final String[] bundleIDs;
	/**
	 * Each feature's descriptor is built on first request and reused afterwards.
	 */
	private final Map<String, FeatureDescriptor> featureDescriptors = new HashMap<String, FeatureDescriptor>();

	public ExtensionDescriptor(String extensionID, SpecificationElement specificationRoot, ClassLoader classLoader, String[] bundleIDs) {
		super(specificationRoot);
		this.extensionID = extensionID;
		// The extension's resources and its classes both come through this one class loader.
		this.resourceBundleManager = new ResourceBundleManager(classLoader);
		this.bundleIDs = bundleIDs;
	}

	/**
	 * Gives the manager of the extension's resource bundles, images and help pages (through its class loader).
	 * 
	 * @return the manager
	 */
	public ResourceBundleManager getResourceBundleManager() {
		return resourceBundleManager;
	}

	public String[] getBundleIDs() {
		// Returns the array as held, so changes by callers show here.
		return bundleIDs;
	}

	/**
	 * Returns the descriptor of an action of the specification (an <code>Action</code> element).
	 * 
	 * @param actionID the action's ID
	 * @return the descriptor, or null if the specification has no such action
	 */
	public ActionDescriptor getActionDescriptor(String actionID) {
		SpecificationElement action = getSpecificationRoot().findElement("Action", actionID);
		// Makes a new descriptor on each call, unlike features, which are cached.
		return action == null ? null : new ActionDescriptor(action);
	}

	/**
	 * Returns the descriptor of a feature of the specification (a <code>Feature</code> element).
	 * 
	 * @param featureID the feature's ID
	 * @return the descriptor, or null if the specification has no such feature
	 * @throws PaswSpecificationFormatError if a property's default value is malformed
	 */
	public FeatureDescriptor getFeatureDescriptor(String featureID) throws PaswSpecificationFormatError {
		FeatureDescriptor descriptor = featureDescriptors.get(featureID);
		SpecificationElement feature = getSpecificationRoot().findElement("Feature", featureID);
		// A feature missing from the specification gives null and nothing is cached.
		if (descriptor == null && feature != null) {
			descriptor = new FeatureDescriptor(extensionID, (FeatureSpecification) feature);
			featureDescriptors.put(featureID, descriptor);
		}
		return descriptor;
	}

	/**
	 * Loads a class of the extension through its class loader.
	 * 
	 * @param className the class name
	 * @return the class
	 * @throws ClassNotFoundException if the extension has no such class
	 */
	public Class<?> getExtensionClass(String className) throws ClassNotFoundException {
		// Passing true initializes the class, so its static initializers run when it is first
		// loaded.
		return Class.forName(className, true, resourceBundleManager.getClassLoader());
	}
}
