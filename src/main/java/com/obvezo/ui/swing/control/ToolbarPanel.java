package com.obvezo.ui.swing.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.extension.specification.ToolbarItemSpecification;
import com.obvezo.framework.ui.common.UIElement;
import com.obvezo.ui.common.control.Toolbar;
import com.obvezo.ui.swing.SwingElement;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

/**
 * A toolbar with a left, a center and a right sub-panel for its items.
 */
@Copyright
public class ToolbarPanel extends JPanel implements Toolbar, SwingElement {

	private final JPanel leftPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 2, 0));
	private final JPanel centerPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 2, 0));
	private final JPanel rightPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING, 2, 0));

	/**
	 * Creates an empty toolbar.
	 * 
	 * @param id the element ID
	 */
	public ToolbarPanel(String id) {
		super(new BorderLayout());
		setName(id);
		add(leftPanel, BorderLayout.LINE_START);
		add(centerPanel, BorderLayout.CENTER);
		add(rightPanel, BorderLayout.LINE_END);
	}

	@Override
	public void addUIElement(UIElement element, ToolbarItemSpecification.PanelLocation location) {
		JComponent component = ((SwingElement)element).asComponent();
		// a menu opens on a click only in a menu bar
		if (component instanceof JMenu) {
			JMenuBar menuBar = new JMenuBar();
			menuBar.add(component);
			component = menuBar;
		}
		getSubPanel(location).add(component);
	}

	/**
	 * Returns the sub-panel of a location.
	 * 
	 * @param location the location
	 * @return the left, center or right sub-panel
	 */
	public JPanel getSubPanel(ToolbarItemSpecification.PanelLocation location) {
		if (location == ToolbarItemSpecification.PanelLocation.CENTER) {
			return centerPanel;
		}
		return location == ToolbarItemSpecification.PanelLocation.RIGHT ? rightPanel : leftPanel;
	}
}
