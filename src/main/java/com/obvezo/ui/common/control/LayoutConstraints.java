package com.obvezo.ui.common.control;

import com.obvezo.copyright.Copyright;

import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * Where and how an element sits in its panel's grid; -1 leaves a grid value to the panel's default.
 */
@Copyright
public class LayoutConstraints {

	public int gridrow = -1;
	public int gridcolumn = -1;
	public int gridwidth = -1;
	public int gridheight = -1;
	public double weightx = .00001;
	public double weighty = 0;
	public int anchor = GridBagConstraints.LINE_START;
	public int fill = GridBagConstraints.NONE;
	public Insets indents = new Insets(0, 0, 0, 0);
}
