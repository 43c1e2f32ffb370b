package com.obvezo.example;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.spi.ManagedPanel;
import com.obvezo.framework.ui.swing.spi.ManagedUIElement;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.Component;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The example's own managed panel: it shows the feature's extension and holds the elements the
 * specification asks for, each a button that counts its clicks.
 */
@Copyright
public class ExampleManagedPanel implements ManagedPanel {

	private final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING));

	public void initManagedPanel(String panelID, Properties properties, ExtensionObjectSwingUI ui) {
		panel.setName(panelID);
		panel.add(new JLabel(ui.getExtensionObject().getExtensionID()));
	}

	public JComponent getUIComponent() {
		return panel;
	}

	public ManagedUIElement createManagedUIElement(String elementID) {
		ClickCounter counter = new ClickCounter(elementID);
		panel.add(counter.component);
		return counter;
	}

	/**
	 * A managed element: a button showing how often it has been pressed (on a panel, whose border and enabled state
	 * the framework sets).
	 */
	@Copyright
	private static class ClickCounter implements ManagedUIElement, ActionListener {

		private final JButton button = new JButton("0");
		private final JPanel component = new JPanel() {
			@Override
			public void setEnabled(boolean enabled) {
				super.setEnabled(enabled);
				button.setEnabled(enabled);
			}
		};
		private int clicks;

		ClickCounter(String elementID) {
			button.setName(elementID);
			button.addActionListener(this);
			component.add(button);
		}

		public void actionPerformed(ActionEvent event) {
			button.setText(String.valueOf(++clicks));
		}

		public JComponent getUIComponent() {
			return component;
		}

		public List<Component> getFocusComponents() {
			return Collections.singletonList(button);
		}
	}
}
