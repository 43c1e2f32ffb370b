package com.obvezo.ui.swing.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.extension.specification.ValidationsSpecification;
import com.obvezo.framework.ui.common.UISession;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.FeatureUI;
import com.obvezo.ui.common.control.Control;
import com.obvezo.ui.common.control.ControlManager;
import com.obvezo.ui.common.control.ControlPanel;
import com.obvezo.ui.swing.SwingElement;
import com.obvezo.ui.swing.UIUtilities;
import com.obvezo.ui.swing.common.AlertOptionPane;
import com.obvezo.ui.swing.common.AlertOptionType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.UIManager;

/**
 * A button that opens a properties sub-panel in a modal dialog with OK, Cancel and Help; OK validates the
 * sub-panel's properties, Cancel reverts them to the values they had when the dialog opened.
 */
@Copyright
public class SubDialogButton extends JButton implements SwingElement, ActionListener {

	private final ControlPanel controlPanel;
	private final SwingResourceProvider resourceProvider;
	private final ControlManager controlManager;
	private final ValidationsSpecification validations;
	private final List<Object> focusableComponents;
	private final String okButtonResourceKey;
	private String dialogTitle;
	private String helpLink;
	private String extensionID;

	/**
	 * Creates the button.
	 * 
	 * @param id the element ID
	 * @param controlPanel the sub-panel shown in the dialog
	 * @param buttonResourceKey the resource key of the button
	 * @param resourceProvider the extension's resources
	 * @param controlManager the control manager of the sub-panel's controls
	 * @param validations the feature's validations, of which those of the sub-panel's properties run on OK
	 * @param focusableComponents the focusable components of the UI
	 * @param isConfigureButton true for a compact button
	 * @param okButtonResourceKey the resource key of the OK button's label, or null for the default label
	 * @param uiSession the UI session
	 * @param featureUI the feature's UI
	 * @param okActionId not used by the Swing button
	 * @param applyActionId not used by the Swing button
	 * @param assistantOption not used by the Swing button
	 */
	public SubDialogButton(String id, ControlPanel controlPanel, String buttonResourceKey,
			SwingResourceProvider resourceProvider, ControlManager controlManager, ValidationsSpecification validations,
			List<Object> focusableComponents, boolean isConfigureButton, String okButtonResourceKey,
			UISession uiSession, FeatureUI featureUI, String okActionId, String applyActionId, String assistantOption) {
		setName(id);
		this.controlPanel = controlPanel;
		this.resourceProvider = resourceProvider;
		this.controlManager = controlManager;
		this.validations = validations;
		this.focusableComponents = focusableComponents;
		this.okButtonResourceKey = okButtonResourceKey;
		UIUtilities.getInstance().configureButton(this, buttonResourceKey, resourceProvider);
		if (isConfigureButton) {
			UIUtilities.getInstance().makeButtonCompact(this);
		}
		addActionListener(this);
	}

	public void setDialogTitle(String dialogTitle) {
		this.dialogTitle = dialogTitle;
	}

	public void setHelpLink(String helpLink) {
		this.helpLink = helpLink;
	}

	public void setExtensionID(String extensionID) {
		this.extensionID = extensionID;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		List<String> properties = new ArrayList<String>();
		for (Control control : StructureControl.findControls(controlPanel)) {
			properties.addAll(control.getPropertyNames());
		}
		Map<String, Object> backup = new LinkedHashMap<String, Object>();
		for (String property : properties) {
			backup.put(property, controlManager.getControlValue(property));
		}
		Object[] options = null;
		if (okButtonResourceKey != null && okButtonResourceKey.length() > 0) {
			options = new Object[] { resourceProvider.getLabel(okButtonResourceKey),
					UIManager.getString("OptionPane.cancelButtonText") };
		}
		int result = AlertOptionPane.showSubDialog(this, ((SwingElement)controlPanel).asComponent(), dialogTitle,
				AlertOptionType.OK_CANCEL_OPTION, resourceProvider, controlManager, validations, properties, helpLink,
				extensionID, options, null, null, null, focusableComponents, null, null);
		if (result != AlertOptionPane.OK_OPTION) {
			for (Map.Entry<String, Object> entry : backup.entrySet()) {
				controlManager.setControlValue(entry.getKey(), entry.getValue());
			}
		}
	}
}
