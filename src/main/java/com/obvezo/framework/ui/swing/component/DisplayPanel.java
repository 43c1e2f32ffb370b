package com.obvezo.framework.ui.swing.component;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.ui.swing.SwingUIEvent;

/**
 * A panel of a user interface that displays output (such as a model) and has its own help.
 */
@Copyright
public interface DisplayPanel {
	String getID();

	/**
	 * Gives the help link of what the panel shows.
	 * 
	 * @return the help link, or null
	 */
	String getHelpID();

	void onSwingUIEvent(SwingUIEvent event);
}
