package com.obvezo.ui.swing.common;

import com.obvezo.copyright.Copyright;

import javax.swing.JOptionPane;

/**
 * The icons an alert dialog can show.
 */
@Copyright
public enum AlertIconType {
	eError(JOptionPane.ERROR_MESSAGE),
	eWarning(JOptionPane.WARNING_MESSAGE),
	eInformation(JOptionPane.INFORMATION_MESSAGE),
	eQuestion(JOptionPane.QUESTION_MESSAGE);

	private final int messageType;

	private AlertIconType(int messageType) {
		this.messageType = messageType;
	}

	/**
	 * Returns the JOptionPane message type that shows this icon.
	 * 
	 * @return the JOptionPane message type
	 */
	public int getMessageType() {
		return messageType;
	}
}
