/*
 * Shows an integer in a text field with a button beside it; pressing the button draws a random
 * integer and puts it into the field through setControlValue. When the value descriptor is an
 * IntegerProperty the draw falls between its lower and upper bounds inclusive, otherwise it is a
 * non-negative int below Integer.MAX_VALUE. The field and button share one panel that forms the
 * control's layout, and enabling or disabling the control reaches both.
 */
package com.obvezo.ui.swing.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.property.descriptor.IntegerProperty;
import com.obvezo.framework.common.core.ValueDescriptor;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.control.ControlManager;
import com.obvezo.ui.swing.UIUtilities;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A text field for an integer (such as a random seed) with a button that draws a random number within the
 * property's bounds.
 */
@Copyright
public class RandomNumberControl extends AbstractTextControl {
	private final JButton drawButton = new JButton();
	private final Random random = new Random();

	public RandomNumberControl(boolean showLabel, boolean addLabelSuffix, boolean labelAbove, int labelWidth,
			ValueDescriptor valueDescriptor, String resourceKey, SwingResourceProvider resourceProvider,
			ControlManager controlManager, String buttonResourceKey, List<Object> focusComponents) {
		super(showLabel, addLabelSuffix, labelAbove, labelWidth, valueDescriptor, resourceKey, resourceProvider,
				controlManager, new JTextField(), focusComponents);
		if (buttonResourceKey != null) {
			UIUtilities.getInstance().configureButton(drawButton, buttonResourceKey, resourceProvider);
		}
		drawButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				setControlValue(drawNumber());
			}
		});
		focusComponents.add(drawButton);
		JPanel panel = new JPanel(new BorderLayout(3, 0));
		panel.setOpaque(false);
		panel.add(getTextComponent(), BorderLayout.CENTER);
		panel.add(drawButton, BorderLayout.LINE_END);
		setLayoutComponents(new JComponent[] { panel });
	}

	/** Draws a random integer between the property's bounds, or a non-negative one if it has none. */
	private Integer drawNumber() {
		if (getValueDescriptor() instanceof IntegerProperty) {
			IntegerProperty property = (IntegerProperty) getValueDescriptor();
			// The range is computed in long because upper minus lower plus one can exceed the int
			// range, e.g. bounds Integer.MIN_VALUE and Integer.MAX_VALUE give 2^32; for bounds 1
			// and 6 it is 6.
			long range = (long) property.getUpperBound() - property.getLowerBound() + 1;
			// nextDouble is in [0, 1), so the product truncates to 0 through range minus 1 and the
			// sum lands in lower through upper; with bounds 1 and 6, a draw of 0.999 gives 5.994,
			// truncated to 5, plus 1 gives 6.
			return Integer.valueOf((int) (property.getLowerBound() + (long) (random.nextDouble() * range)));
		}
		// nextInt with Integer.MAX_VALUE as the bound yields 0 through Integer.MAX_VALUE minus 1.
		return Integer.valueOf(random.nextInt(Integer.MAX_VALUE));
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// The text field and the button are switched explicitly, so a disabled control cannot draw
		// a new number into its field.
		getTextComponent().setEnabled(enabled);
		drawButton.setEnabled(enabled);
	}
}
