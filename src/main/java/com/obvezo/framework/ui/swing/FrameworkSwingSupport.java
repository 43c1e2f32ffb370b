package com.obvezo.framework.ui.swing;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.PaswException;
import com.obvezo.framework.common.extension.ExtensionObject;

/**
 * The framework's Swing services to a host: an extension object's user interface, its validation and its help.
 */
@Copyright
public interface FrameworkSwingSupport {
	ExtensionObjectSwingUI newSwingUI(ExtensionObject extensionObject) throws PaswException;

	SwingResourceProvider newSwingResourceProvider(String extensionID);

	/**
	 * Validates the values shown by the user interface, appending a message for each problem.
	 * @return true if the values are valid
	 */
	boolean validationRequested(ExtensionObjectSwingUI objectUI, boolean ignoreInvisibleAndDisabled, boolean ignoreInvalidValues, boolean ignoreInvalidDisplay, StringBuffer errorMessages);

	/**
	 * Shows the help of the user interface, if it has any.
	 * 
	 * @return true if the user interface has help to show
	 */
	boolean helpRequested(ExtensionObjectSwingUI objectUI);

	/** Shows the help page at the path relative to the extension. */
	void doHelp(String extensionID, String relativePath);
}
