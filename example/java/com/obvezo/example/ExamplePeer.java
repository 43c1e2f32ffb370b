package com.obvezo.example;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.ui.common.UIHandle;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.ui.swing.ISwingUIPeer;

/**
 * The example's Swing UI peer: completes the dialog the framework built by naming it for assistive technologies.
 */
@Copyright
public class ExamplePeer implements ISwingUIPeer {

	@Override
	public void initSwingUI(ExtensionObjectSwingUI ui, Properties properties, UIHandle uiHandle) {
		ui.getRootComponent().getAccessibleContext().setAccessibleName("Example feature");
	}
}
