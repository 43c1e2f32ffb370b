package com.obvezo.ui.swing.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.ui.swing.spi.ManagedPanel;

import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * A control panel that shows the panel of an extension's own class, which lays out its managed elements itself.
 */
@Copyright
public class CustomControlPanel extends DefaultControlPanel {

	private final ManagedPanel managedPanel;
	private boolean managedComponentAdded;

	/**
	 * Creates the panel; the managed panel's component is added when the panel is shown, after the managed panel is
	 * initialized.
	 * 
	 * @param id the panel ID
	 * @param managedPanel the extension's panel
	 */
	public CustomControlPanel(String id, ManagedPanel managedPanel) {
		super(id);
		this.managedPanel = managedPanel;
	}

	public ManagedPanel getManagedPanel() {
		return managedPanel;
	}

	@Override
	public void addNotify() {
		if (!managedComponentAdded && managedPanel != null && managedPanel.getUIComponent() != null) {
			managedComponentAdded = true;
			addComponent(managedPanel.getUIComponent(), 0, 0, GridBagConstraints.REMAINDER, 1, 1.0, 1.0,
					GridBagConstraints.BOTH, GridBagConstraints.CENTER, new Insets(0, 0, 0, 0));
		}
		super.addNotify();
	}
}
