/*
 * Reacts to an action by finding the Swing UI behind its handle, reading the field count of that
 * feature's input data model, and showing the count in a message dialog worded by the "fieldCount"
 * resource string.
 */
package com.obvezo.example;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.ui.common.UIHandle;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.ui.common.FeatureUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * The example's extension action: tells how many fields the feature's input data has.
 */
@Copyright
public class CountFieldsAction implements ActionListener {

	private final UIHandle uiHandle;

	public CountFieldsAction(UIHandle uiHandle) {
		this.uiHandle = uiHandle;
	}

	public void actionPerformed(ActionEvent event) {
		// The casts assume the UI is a Swing UI that is also a FeatureUI, over a FeatureImpl; any
		// other kind throws ClassCastException on these lines.
		ExtensionObjectSwingUI ui = (ExtensionObjectSwingUI) uiHandle.getExtensionObjectUI();
		DataModel dataModel = ((FeatureImpl) ui.getExtensionObject()).getInputDataModelProvider().getDataModel();
		// The resource string serves as the String.format pattern, with the field count as its
		// only argument.
		String message = ((FeatureUI) ui).getControlManager().getResourceProvider().getString("fieldCount");
		JOptionPane.showMessageDialog(ui.getRootComponent(), String.format(message, dataModel.getFieldCount()));
	}
}
