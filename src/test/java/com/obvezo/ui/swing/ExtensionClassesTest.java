/*
 * Checks the parts of the example dialog that come from the example extension's classes. These are
 * a custom control panel holding an ExampleManagedPanel with a "clicks" element inside it, a
 * custom control whose property control is a slider, and the dialog's accessible name. Elements
 * are looked up by ID through the control manager. The slider test sets a value and stores control
 * values in one event-thread call, then checks both the listener events and the feature property.
 */
package com.obvezo.ui.swing;

import static com.obvezo.ui.swing.ExampleDialog.find;
import static com.obvezo.ui.swing.ExampleDialog.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obvezo.copyright.Copyright;
import com.obvezo.example.ExampleManagedPanel;
import com.obvezo.ui.common.control.ControlEvent;
import com.obvezo.ui.common.control.ControlListener;
import com.obvezo.ui.swing.control.CustomControlPanel;
import com.obvezo.ui.swing.control.CustomSwingControl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;

/**
 * A managed panel, its managed element, a custom property control and the UI peer come from the extension's classes.
 */
@Copyright
public class ExtensionClassesTest {

	/**
	 * A fresh dialog is opened before each test and every window is disposed after it.
	 */
	@Rule
	public final ExampleDialog dialog = new ExampleDialog();

	@Test(timeout = 20000)
	public void managedPanelShowsTheExtensionsPanelAndElement() throws Exception {
		CustomControlPanel panel = (CustomControlPanel) dialog.controlManager.getUIElement("managed");
		assertTrue(panel.getManagedPanel() instanceof ExampleManagedPanel);
		JComponent managed = panel.getManagedPanel().getUIComponent();
		// The managed panel's component is a direct child of the custom control panel, not nested
		// deeper.
		assertSame(panel, managed.getParent());
		assertEquals("managed", managed.getName());
		assertEquals("com.obvezo.example", find(managed, JLabel.class).get(0).getText());
		SwingElement clicks = (SwingElement) dialog.controlManager.getUIElement("clicks");
		final JButton counter = find(clicks.asComponent(), JButton.class).get(0);
		// The "clicks" element's button must be inside the managed component, so the element is
		// placed within the extension's panel.
		assertTrue(SwingUtilities.isDescendingFrom(counter, managed));
		// the element follows its Enabled condition: a model name is given
		assertTrue(counter.isEnabled());
		// Clearing the name and reading the button state happen in the same event-thread call, so
		// the returned state already reflects the Enabled condition for an empty name.
		assertFalse(onEdt(new Callable<Boolean>() {
			public Boolean call() {
				dialog.controlManager.setControlValue("modelName", "");
				return counter.isEnabled();
			}
		}));
	}

	@Test(timeout = 20000)
	public void uiPeerCompletesTheBuiltDialog() throws Exception {
		// The accessible name is expected on the root component once the dialog is built.
		assertEquals("Example feature", dialog.ui.getRootComponent().getAccessibleContext().getAccessibleName());
	}

	@Test(timeout = 20000)
	public void ratingControlEditsItsPropertyThroughTheExtensionsSlider() throws Exception {
		CustomSwingControl rating = (CustomSwingControl) dialog.control("rating");
		JSlider slider = (JSlider) rating.getPropertyControl().getUIComponent();
		// The label points at the slider, so the label's mnemonic moves focus to the slider.
		assertSame(slider, rating.getLabel().getLabelFor());
		// The slider starts at 3, the property's value when the feature is loaded.
		assertEquals(3, slider.getValue());
		assertEquals("How good the model must be, 0 to 10", slider.getToolTipText());
		List<String> changes = new ArrayList<String>();
		// Only value changes are recorded, by property name; selection changes are ignored.
		rating.addControlListener(new ControlListener() {
			public void controlValueChanged(ControlEvent event) {
				changes.add(event.getPropertyName());
			}

			public void controlSelectionChanged(ControlEvent event) {
			}
		});
		// storeControlValues runs in the same event-thread call as the slider change, so the new
		// value 7 is written to the feature before the assertions run.
		onEdt(() -> {
			slider.setValue(7);
			dialog.controlManager.storeControlValues();
			return null;
		});
		// Exactly one value change event is expected, for "rating".
		assertEquals(Collections.singletonList("rating"), changes);
		assertEquals(7, dialog.feature.getProperty("rating"));
	}
}
