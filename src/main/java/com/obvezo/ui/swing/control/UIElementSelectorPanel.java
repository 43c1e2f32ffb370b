package com.obvezo.ui.swing.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.condition.Condition;
import com.obvezo.framework.ui.common.UIElement;
import com.obvezo.ui.common.control.ConditionallyVisible;
import com.obvezo.ui.common.control.ControlManager;
import com.obvezo.ui.swing.SwingElement;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

/**
 * A panel that shows the first of its panels whose Visible condition holds, sized to the largest of them.
 */
@Copyright
public class UIElementSelectorPanel extends JPanel implements SwingElement, ConditionallyVisible {

	private final ControlManager controlManager;
	private List<String> panelIDs = new ArrayList<String>();
	private Map<String, Condition> visibleConditions;
	private List<UIElement> panels = new ArrayList<UIElement>();
	private UIElement shownPanel;

	/**
	 * Creates an empty selector.
	 * 
	 * @param id the element ID
	 * @param controlManager evaluates the conditions
	 */
	public UIElementSelectorPanel(String id, ControlManager controlManager) {
		super(new BorderLayout());
		setName(id);
		this.controlManager = controlManager;
	}

	/**
	 * Sets the panels to select from and shows the one whose condition holds.
	 * 
	 * @param panelIDs the IDs of the panels, in order
	 * @param visibleConditions the Visible condition of each panel ID (a panel without one is always selectable)
	 * @param panels the panels, in the order of their IDs
	 */
	public void setSelectableComponents(List<String> panelIDs, Map<String, Condition> visibleConditions,
			List<UIElement> panels) {
		this.panelIDs = panelIDs;
		this.visibleConditions = visibleConditions;
		this.panels = panels;
		evaluateVisibleCondition();
	}

	@Override
	public void evaluateVisibleCondition() {
		UIElement selected = null;
		for (int index = 0; selected == null && index < panelIDs.size(); index++) {
			Condition condition = visibleConditions.get(panelIDs.get(index));
			if (condition == null || condition.evaluate(controlManager)) {
				selected = panels.get(index);
			}
		}
		if (selected != shownPanel) {
			shownPanel = selected;
			removeAll();
			if (selected != null) {
				add(((SwingElement)selected).asComponent(), BorderLayout.CENTER);
			}
			revalidate();
			repaint();
		}
	}

	/** Not used: the factory wraps a selector that has a Visible condition of its own in a SwingElementWrapper. */
	@Override
	public void setVisibleCondition(Condition condition) {
	}

	@Override
	public Dimension getPreferredSize() {
		if (isPreferredSizeSet()) {
			return super.getPreferredSize();
		}
		Dimension size = new Dimension();
		for (UIElement panel : panels) {
			Dimension panelSize = ((SwingElement)panel).asComponent().getPreferredSize();
			size.width = Math.max(size.width, panelSize.width);
			size.height = Math.max(size.height, panelSize.height);
		}
		Insets insets = getInsets();
		size.width += insets.left + insets.right;
		size.height += insets.top + insets.bottom;
		return size;
	}
}
