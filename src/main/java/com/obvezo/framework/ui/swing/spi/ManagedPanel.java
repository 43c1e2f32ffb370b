package com.obvezo.framework.ui.swing.spi;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;

import javax.swing.JComponent;

/**
 * A panel that an extension's own class provides, with elements the framework places.
 */
@Copyright
public interface ManagedPanel {
	void initManagedPanel(String panelID, Properties properties, ExtensionObjectSwingUI ui);

	JComponent getUIComponent();

	ManagedUIElement createManagedUIElement(String elementID);
}
