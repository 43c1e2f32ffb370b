/*
 * Keeps its own ordered list of pages beside the tabbed pane's tabs, so that page index i and tab
 * index i name the same element as long as pages are added only through addUIElement.
 */
package com.obvezo.ui.swing.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.ResourceProvider;
import com.obvezo.framework.ui.common.UIElement;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.control.SelectorPanel;
import com.obvezo.ui.swing.SwingElement;
import com.obvezo.ui.swing.UIUtilities;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;

/**
 * A selector panel that shows each of its pages on a tab.
 */
@Copyright
public class TabbedSelectorPanel extends JTabbedPane implements SelectorPanel, SwingElement {

	/**
	 * Parallel to the tabs: entry i is the element whose component is on tab i.
	 */
	private final List<UIElement> pages = new ArrayList<UIElement>();

	/**
	 * Creates the panel.
	 * 
	 * @param id the element ID
	 */
	public TabbedSelectorPanel(String id) {
		setName(id);
	}

	@Override
	public void addUIElement(UIElement element, String resourceKey, ResourceProvider resourceProvider) {
		pages.add(element);
		// The element must be a SwingElement, or the cast throws; the resource key serves as the
		// provisional tab title.
		addTab(resourceKey, ((SwingElement)element).asComponent());
		// addTab appends, so getTabCount() - 1 is the tab just added; the provider must be a
		// SwingResourceProvider.
		UIUtilities.getInstance().configureTabLabel(this, getTabCount() - 1, resourceKey, (SwingResourceProvider)resourceProvider);
	}

	@Override
	public int getUIElementCount() {
		return pages.size();
	}

	@Override
	public UIElement getUIElementAt(int index) {
		// An index outside 0 to getUIElementCount() - 1 throws IndexOutOfBoundsException.
		return pages.get(index);
	}
}
