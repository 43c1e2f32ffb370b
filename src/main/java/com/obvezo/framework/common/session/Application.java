package com.obvezo.framework.common.session;

import com.obvezo.copyright.Copyright;

/**
 * The host application that a session belongs to.
 */
@Copyright
public interface Application {
	/**
	 * Gives the application's framework support.
	 * 
	 * @return a com.obvezo.core.FrameworkApplicationSupportImpl
	 */
	Object getFrameworkApplicationSupport();

	/**
	 * Gives the names under which the host application presents itself.
	 */
	ApplicationBranding getApplicationBranding();
}
