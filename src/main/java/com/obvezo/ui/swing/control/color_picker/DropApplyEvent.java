package com.obvezo.ui.swing.control.color_picker;

import com.obvezo.copyright.Copyright;

import java.awt.Color;
import java.awt.event.ActionEvent;

/**
 * The action event of a drop button: a colour was applied.
 */
@Copyright
public class DropApplyEvent extends ActionEvent {
	/** Makes the event of an applied colour, which the drop button also gives as its selected colour. */
	public DropApplyEvent(Object source, int id, String command, Color color) {
		super(source, id, command);
	}
}
