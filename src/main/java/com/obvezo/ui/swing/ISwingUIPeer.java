package com.obvezo.ui.swing;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.ui.common.UIHandle;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;

/**
 * An extension's class that completes the Swing user interface of a feature once the framework has built it.
 */
@Copyright
public interface ISwingUIPeer {

	/**
	 * Called once the user interface is built.
	 * 
	 * @param ui the user interface
	 * @param properties settings for the peer
	 * @param uiHandle handle on the user interface for actions
	 */
	void initSwingUI(ExtensionObjectSwingUI ui, Properties properties, UIHandle uiHandle);
}
