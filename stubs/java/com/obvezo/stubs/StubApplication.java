// Stand-in for the host application.
package com.obvezo.stubs;

import com.obvezo.core.FrameworkApplicationSupportImpl;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.session.Application;
import com.obvezo.framework.common.session.ApplicationBranding;

/**
 * Gives the application's name and the framework's real application support.
 */
public class StubApplication implements Application, ApplicationBranding {
	private final String applicationName;
	private final FrameworkApplicationSupportImpl frameworkApplicationSupport;

	/**
	 * Makes the application; its property "applicationJars" (the model viewer's folder) defaults to the
	 * temporary folder, as the stand-in model viewer is on the class path.
	 */
	public StubApplication(String applicationName, Properties applicationProperties) {
		this.applicationName = applicationName;
		if (applicationProperties.getProperty("applicationJars") == null) {
			applicationProperties.setProperty("applicationJars", System.getProperty("java.io.tmpdir"));
		}
		frameworkApplicationSupport = new FrameworkApplicationSupportImpl(applicationProperties);
	}

	public FrameworkApplicationSupportImpl getFrameworkApplicationSupport() {
		return frameworkApplicationSupport;
	}

	public ApplicationBranding getApplicationBranding() {
		return this;
	}

	public String getApplicationName() {
		return applicationName;
	}
}
