package com.obvezo.ui.swing.control;

import com.obvezo.copyright.Copyright;

import java.awt.CardLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * A panel that holds several components and shows one of them at a time.
 */
@Copyright
public class ComponentSwapperPanel extends JPanel {

	private Component shownComponent;

	/**
	 * Creates an empty panel.
	 */
	public ComponentSwapperPanel() {
		super(new CardLayout());
	}

	/**
	 * Adds a component; the first one added is shown.
	 * 
	 * @param component the component
	 */
	public void addComponent(Component component) {
		add(component, String.valueOf(getComponentCount()));
		if (shownComponent == null) {
			shownComponent = component;
		}
	}

	/**
	 * Shows one of the components.
	 * 
	 * @param index the index of the component
	 */
	public void showComponent(int index) {
		shownComponent = getComponent(index);
		((CardLayout)getLayout()).show(this, String.valueOf(index));
	}

	/** Returns the component shown, or null if the panel is empty. */
	public Component getShownComponent() {
		return shownComponent;
	}
}
