package com.obvezo.ui.swing.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.ui.swing.spi.ManagedUIElement;
import com.obvezo.ui.swing.SwingElement;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * The UI element of an element of a managed panel: the extension's panel lays out the element's component, this
 * element gives it its ID, a border around its own, its enabled state and its visibility.
 */
@Copyright
public class CustomUIElement extends JComponent implements SwingElement {

	private final ManagedUIElement managedElement;

	/**
	 * Creates the element.
	 * 
	 * @param id the element ID
	 * @param managedElement the extension's element
	 */
	public CustomUIElement(String id, ManagedUIElement managedElement) {
		this.managedElement = managedElement;
		setName(id);
	}

	@Override
	public JComponent asComponent() {
		return managedElement.getUIComponent();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		asComponent().setEnabled(enabled);
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		asComponent().setVisible(visible);
	}

	@Override
	public void setBorder(Border border) {
		asComponent().setBorder(BorderFactory.createCompoundBorder(border, asComponent().getBorder()));
	}
}
