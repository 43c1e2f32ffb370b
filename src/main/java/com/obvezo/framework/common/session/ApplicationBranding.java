package com.obvezo.framework.common.session;

import com.obvezo.copyright.Copyright;

/**
 * The names under which the host application presents itself.
 */
@Copyright
public interface ApplicationBranding {
	/**
	 * The host application's name as shown to the user.
	 */
	String getApplicationName();
}
