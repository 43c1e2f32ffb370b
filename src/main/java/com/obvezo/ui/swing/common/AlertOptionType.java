package com.obvezo.ui.swing.common;

import com.obvezo.copyright.Copyright;

import javax.swing.JOptionPane;

/**
 * The sets of buttons an alert dialog can offer.
 */
@Copyright
public enum AlertOptionType {
	OK_CANCEL_OPTION(JOptionPane.OK_CANCEL_OPTION),
	YES_NO_OPTION(JOptionPane.YES_NO_OPTION);

	private final int optionType;

	private AlertOptionType(int optionType) {
		this.optionType = optionType;
	}

	/**
	 * Returns the JOptionPane option type that offers these buttons.
	 * 
	 * @return the JOptionPane option type
	 */
	public int getOptionType() {
		return optionType;
	}
}
