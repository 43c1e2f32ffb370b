package com.obvezo.core;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.extension.manager.ExtensionManager;
import com.obvezo.framework.common.core.Properties;

/**
 * The framework support of an application: its extension manager, the framework's resources and the application properties.
 */
@Copyright
public class FrameworkApplicationSupportImpl {

	/** Base names of the framework's own resource bundles. */
	public static final String[] CORE_RESOURCE_IDS = { "com.obvezo.resource.FrameworkResources" };

	private final Properties applicationProperties;
	private final ExtensionManager extensionManager = new ExtensionManager();
	private final ResourceBundleManager resourceBundleManager = new ResourceBundleManager(FrameworkApplicationSupportImpl.class.getClassLoader());

	/**
	 * Creates the framework support of an application.
	 * 
	 * @param applicationProperties the application properties; "flushUserFieldSelectionOnDataModelChange" defaults to false
	 */
	public FrameworkApplicationSupportImpl(Properties applicationProperties) {
		this.applicationProperties = applicationProperties;
		if (applicationProperties.getProperty("flushUserFieldSelectionOnDataModelChange") == null) {
			applicationProperties.setProperty("flushUserFieldSelectionOnDataModelChange", Boolean.FALSE);
		}
	}

	public Properties getApplicationProperties() {
		return applicationProperties;
	}

	public ExtensionManager getExtensionManager() {
		return extensionManager;
	}

	public ResourceBundleManager getResourceBundleManager() {
		return resourceBundleManager;
	}
}
