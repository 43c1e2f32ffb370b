package com.obvezo.framework.ui.common;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.application.callback.SessionCallbackRequest;
import com.obvezo.core.application.callback.SessionCallbackResponse;
import com.obvezo.framework.common.session.Application;

import java.util.Locale;

import javax.swing.filechooser.FileSystemView;

/**
 * The host's user interface session, in which the framework shows extension dialogs.
 */
@Copyright
public interface UISession {
	Application getApplication();

	/** @return the locale of texts shown to the user */
	Locale getResourceLocale();

	/** @return the locale in which numbers are shown and read */
	Locale getNumericLocale();

	/**
	 * Asks the host to do what the request asks (show native help, check a text's encoding).
	 * @return true if the host reports a problem, its message set in the response
	 */
	boolean handleCallback(SessionCallbackRequest request, SessionCallbackResponse response);

	/** @return the host's answer to a request of an extension object's user interface, or null */
	UICallbackResponse handleUICallback(UICallbackRequest request);

	/** @return the host's (server's) file system, as the server file choosers browse it */
	FileSystemView getServerFileSystemView();
}
