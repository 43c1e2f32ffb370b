/*
 * Edits a property as an integer rating from 0 to 10 on a slider, with a tick at each step, labels
 * at 0, 5 and 10, and snapping to whole steps. The framework reads and writes the value as an
 * Integer and hears edits through the slider's change listeners.
 */
package com.obvezo.example;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.ui.swing.PropertyControlContext;
import com.obvezo.framework.ui.swing.spi.PropertyControl;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.event.ChangeListener;

/**
 * The example's own property control: a slider that rates from 0 to 10.
 */
@Copyright
public class RatingControl implements PropertyControl {

	private final JSlider slider = new JSlider(0, 10);

	public void initPropertyControl(String propertyName, PropertyControlContext context) {
		slider.setName(propertyName);
		slider.setMajorTickSpacing(5);
		slider.setMinorTickSpacing(1);
		slider.setPaintTicks(true);
		slider.setPaintLabels(true);
		slider.setSnapToTicks(true);
		slider.setToolTipText(context.getResourceProvider().getTooltip(propertyName));
	}

	public JComponent getUIComponent() {
		return slider;
	}

	public Object getPropertyValue() {
		return slider.getValue();
	}

	public void setPropertyValue(Object value) {
		// A null or non-numeric value becomes 0; a Number is truncated, so 7.9 gives 7, and the
		// slider clamps anything outside 0 to 10.
		slider.setValue(value instanceof Number ? ((Number) value).intValue() : 0);
	}

	public void addChangeListener(ChangeListener listener) {
		slider.addChangeListener(listener);
	}
}
