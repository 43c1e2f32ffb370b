package com.obvezo.ui.common.control;

import com.obvezo.copyright.Copyright;

/**
 * A control or panel whose items can be selected.
 */
@Copyright
public interface HasSelection {

	boolean isSelectionEmpty();

	int getSelectionCount();

	/**
	 * Returns the index of the single selected item.
	 * 
	 * @return the selected index, or -1 when none or several items are selected
	 */
	int getSelectedIndex();

	Object getSelectedObject();
}
