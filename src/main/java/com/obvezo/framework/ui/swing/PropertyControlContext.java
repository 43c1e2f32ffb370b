package com.obvezo.framework.ui.swing;

import com.obvezo.copyright.Copyright;

/**
 * What the framework gives an extension's own property control: its resources.
 */
@Copyright
public interface PropertyControlContext {
	SwingResourceProvider getResourceProvider();
}
