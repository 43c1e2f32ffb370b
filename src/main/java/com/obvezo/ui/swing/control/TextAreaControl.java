/*
 * Builds a text control around a JTextArea that wraps long lines at word boundaries and is laid
 * out inside a scroll pane, with the visible rows and columns settable afterwards.
 */
package com.obvezo.ui.swing.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.ValueDescriptor;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.control.ControlManager;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTextArea;

/**
 * A scrolled, word-wrapping text area that edits a string property.
 */
@Copyright
public class TextAreaControl extends AbstractTextControl {
	public TextAreaControl(boolean showLabel, boolean addLabelSuffix, boolean labelAbove, int labelWidth,
			ValueDescriptor valueDescriptor, String resourceKey, SwingResourceProvider resourceProvider,
			ControlManager controlManager, List<Object> focusComponents) {
		super(showLabel, addLabelSuffix, labelAbove, labelWidth, valueDescriptor, resourceKey, resourceProvider,
				controlManager, new JTextArea(), focusComponents);
		getTextArea().setLineWrap(true);
		// Without word-style wrapping, setLineWrap alone would break lines in the middle of words.
		getTextArea().setWrapStyleWord(true);
		// The scroll pane, not the bare area, is the component placed in the layout.
		setLayoutComponents(new JComponent[] { new ControlScrollPane(getTextArea()) });
	}

	protected JTextArea getTextArea() {
		// The cast holds because the constructor always passes a JTextArea.
		return (JTextArea) getTextComponent();
	}

	public void setRowsAndColumns(int rows, int columns) {
		// A value of zero or less leaves that dimension unchanged, so setRowsAndColumns(5, 0)
		// changes only the row count.
		if (rows > 0) {
			getTextArea().setRows(rows);
		}
		if (columns > 0) {
			getTextArea().setColumns(columns);
		}
	}
}
