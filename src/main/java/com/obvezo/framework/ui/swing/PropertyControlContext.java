package com.obvezo.framework.ui.swing;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.ui.common.UISession;

/**
 * What the framework gives an extension's own property control: its resources and session.
 */
@Copyright
public interface PropertyControlContext {
	SwingResourceProvider getResourceProvider();

	UISession getUISession();
}
