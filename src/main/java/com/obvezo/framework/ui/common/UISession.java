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
	/**
	 * The host application this session belongs to, with its branding and framework support.
	 */
	Application getApplication();

	/**
	 * Gives the locale of texts shown to the user.
	 * 
	 * @return the locale
	 */
	Locale getResourceLocale();

	/**
	 * Gives the locale in which numbers are shown and read.
	 * 
	 * @return the locale
	 */
	Locale getNumericLocale();

	/**
	 * Asks the host to do what the request asks (show native help, check a text's encoding).
	 * @return true if the host reports a problem, its message set in the response
	 */
	boolean handleCallback(SessionCallbackRequest request, SessionCallbackResponse response);

	/**
	 * Asks the host to answer a request of an extension object's user interface.
	 * 
	 * @return the answer, or null
	 */
	UICallbackResponse handleUICallback(UICallbackRequest request);

	/**
	 * Gives the host's (server's) file system, as the server file choosers browse it.
	 * 
	 * @return the file system view
	 */
	FileSystemView getServerFileSystemView();
}
