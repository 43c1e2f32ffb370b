package com.obvezo.framework.ui.swing.spi;

import com.obvezo.copyright.Copyright;

import java.awt.Component;
import java.util.List;
import javax.swing.JComponent;

/**
 * An element of a managed panel that the extension's own class makes.
 */
@Copyright
public interface ManagedUIElement {
	JComponent getUIComponent();

	List<Component> getFocusComponents();
}
