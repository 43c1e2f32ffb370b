package com.obvezo.ui.common.control;

import com.obvezo.copyright.Copyright;

import java.util.EventListener;

/**
 * Listens to the value and selection changes of a control.
 */
@Copyright
public interface ControlListener extends EventListener {

	void controlValueChanged(ControlEvent event);

	void controlSelectionChanged(ControlEvent event);
}
