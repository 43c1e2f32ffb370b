package com.obvezo.ui.swing.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvezo.copyright.Copyright;
import com.obvezo.ui.swing.ExampleDialog;

import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

import org.junit.Rule;
import org.junit.Test;

/**
 * Job 8: enabled and visible conditions and the extension's control listener follow other controls' values.
 */
@Copyright
public class ConditionsAndListenersTest {

	@Rule
	public final ExampleDialog dialog = new ExampleDialog();

	private JComponent component(String property) {
		return ((AbstractSwingControl) dialog.control(property)).getLayoutComponent();
	}

	private static AbstractButton button(Container root, String text) {
		for (AbstractButton button : ExampleDialog.find(root, AbstractButton.class)) {
			if (text.equals(button.getText())) {
				return button;
			}
		}
		throw new AssertionError("no button " + text);
	}

	private String shownNote() {
		return ((JComponent) ((Container) dialog.controlManager.getUIElement("methodNotes")).getComponent(0)).getName();
	}

	@Test(timeout = 20000)
	public void conditionsAndTheControlListenerFollowOtherControls() throws Exception {
		ExampleDialog.onEdt(() -> {
			JComboBox<?> method = ((ComboBoxEnumControl) dialog.control("method")).getComboBox();
			assertEquals("linearNote", shownNote());
			method.setSelectedIndex(2);
			assertEquals("treeNote", shownNote());
			method.setSelectedIndex(1);
			assertEquals("linearNote", shownNote());

			Container root = dialog.ui.getRootComponent();
			assertFalse(component("imputeValue").isEnabled());
			button(root, "Replace with").doClick();
			assertTrue(component("imputeValue").isEnabled());
			button(root, "Exclude cases").doClick();
			assertFalse(component("imputeValue").isEnabled());

			// loading the values does not call the listener; typing a model name does
			JTextComponent outputField = (JTextComponent) component("outputField");
			assertEquals("score", outputField.getText());
			((JTextComponent) component("modelName")).setText("churnModel");
			assertEquals("churnModel_score", outputField.getText());
			outputField.setText("other");
			assertEquals("churnModel", ((JTextComponent) component("modelName")).getText());
			return null;
		});
	}

	@Test(timeout = 20000)
	public void aControlIsEnabledOnlyWhenItsConditionHoldsAndItsPanelIsEnabled() throws Exception {
		ExampleDialog.onEdt(() -> {
			JComponent allocator = (JComponent) dialog.controlManager.getUIElement("allocator");
			allocator.setEnabled(false);
			assertFalse(component("useWeights").isEnabled());
			allocator.setEnabled(true);
			assertTrue(component("useWeights").isEnabled());
			assertFalse(component("weightField").isEnabled());
			((AbstractButton) component("useWeights")).doClick();
			allocator.setEnabled(false);
			((JTextComponent) component("modelName")).setText("conditions are evaluated again");
			assertFalse(dialog.control("weightField").isEnabled());
			assertFalse(component("weightField").isEnabled());
			allocator.setEnabled(true);
			assertTrue(component("weightField").isEnabled());
			return null;
		});
	}
}
