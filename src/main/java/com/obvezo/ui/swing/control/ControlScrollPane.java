package com.obvezo.ui.swing.control;

import com.obvezo.copyright.Copyright;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * A scroll pane around the component of a control, enabled and disabled together with it.
 */
@Copyright
public class ControlScrollPane extends JScrollPane {
	public ControlScrollPane(Component view) {
		super(view);
	}

	public ControlScrollPane(Component view, int verticalPolicy, int horizontalPolicy) {
		super(view, verticalPolicy, horizontalPolicy);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (getViewport().getView() != null) {
			getViewport().getView().setEnabled(enabled);
		}
	}
}
