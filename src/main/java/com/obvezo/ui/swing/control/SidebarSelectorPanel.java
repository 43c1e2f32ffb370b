package com.obvezo.ui.swing.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.ResourceProvider;
import com.obvezo.framework.ui.common.UIElement;
import com.obvezo.ui.common.control.SelectorPanel;
import com.obvezo.ui.swing.SwingElement;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A selector panel with a list of page titles at its side that shows the page selected in the list.
 */
@Copyright
public class SidebarSelectorPanel extends JPanel implements SelectorPanel, SwingElement, ListSelectionListener {

	/**
	 * pages, titles and the swapper's components are added together, so index i names the same
	 * page in all three.
	 */
	private final List<UIElement> pages = new ArrayList<UIElement>();
	private final DefaultListModel<String> titles = new DefaultListModel<String>();
	private final JList<String> itemList = new JList<String>(titles);
	private final ComponentSwapperPanel swapperPanel = new ComponentSwapperPanel();

	/**
	 * Creates the panel.
	 * 
	 * @param id the element ID
	 * @param title the title above the list of pages, or null
	 * @param mnemonic the mnemonic of the title, or null
	 */
	public SidebarSelectorPanel(String id, String title, Integer mnemonic) {
		super(new BorderLayout(6, 0));
		setName(id);
		// Single selection means exactly one page is shown at a time.
		itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		itemList.addListSelectionListener(this);
		JPanel sidePanel = new JPanel(new BorderLayout(0, 2));
		if (title != null) {
			JLabel titleLabel = new JLabel(title);
			if (mnemonic != null) {
				titleLabel.setDisplayedMnemonic(mnemonic.intValue());
			}
			titleLabel.setLabelFor(itemList);
			sidePanel.add(titleLabel, BorderLayout.NORTH);
		}
		sidePanel.add(new JScrollPane(itemList), BorderLayout.CENTER);
		sidePanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		add(sidePanel, BorderLayout.LINE_START);
		add(swapperPanel, BorderLayout.CENTER);
	}

	@Override
	public void addUIElement(UIElement element, String resourceKey, ResourceProvider resourceProvider) {
		// If the resource has no label, the resource key becomes the title.
		String title = resourceProvider.getLabel(resourceKey);
		pages.add(element);
		titles.addElement(title == null ? resourceKey : title);
		// Throws ClassCastException if the element is not a SwingElement.
		swapperPanel.addComponent(((SwingElement)element).asComponent());
		// The page must be in the swapper first, since selecting runs valueChanged, which shows
		// index 0. Only the first page is selected automatically.
		if (itemList.getSelectedIndex() < 0) {
			itemList.setSelectedIndex(0);
		}
	}

	@Override
	public int getUIElementCount() {
		return pages.size();
	}

	@Override
	public UIElement getUIElementAt(int index) {
		return pages.get(index);
	}

	/** Returns the list of page titles. */
	public JList<String> getItemList() {
		return itemList;
	}

	/** Returns the page shown. */
	public Component getSelectedComponent() {
		return swapperPanel.getShownComponent();
	}

	/**
	 * Selects and shows a page.
	 * 
	 * @param index the index of the page
	 */
	public void setSelectedPanel(int index) {
		// The page is shown through valueChanged.
		itemList.setSelectedIndex(index);
	}

	@Override
	public void valueChanged(ListSelectionEvent event) {
		int index = itemList.getSelectedIndex();
		// A cleared selection (-1) leaves the current page shown.
		if (index >= 0) {
			swapperPanel.showComponent(index);
		}
	}
}
