/*
 * Checks that controls react to other controls' values. A method combo switches which note panel
 * is shown. The missing-value radio buttons enable or disable the impute spinner. A control
 * listener keeps the model name and output field in step. A control is enabled only when both its
 * condition and its panel are enabled. Each test runs its Swing work inside ExampleDialog.onEdt
 * and gets its own dialog from the rule.
 */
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
 * Enabled and visible conditions and the extension's control listener follow other controls' values.
 */
@Copyright
public class ConditionsAndListenersTest {

	/**
	 * JUnit makes a new test instance for each test method, so each test gets a dialog no earlier
	 * test has touched.
	 */
	@Rule
	public final ExampleDialog dialog = new ExampleDialog();

	/**
	 * Returns the first button under root whose text equals text exactly. If none matches, it
	 * fails with a message naming the label instead of returning null.
	 */
	private static AbstractButton button(Container root, String text) {
		for (AbstractButton button : ExampleDialog.find(root, AbstractButton.class)) {
			if (text.equals(button.getText())) {
				return button;
			}
		}
		throw new AssertionError("no button " + text);
	}

	private String shownNote() {
		// The methodNotes container shows one child at a time, and that child's name tells which
		// note the method condition picked.
		return ((Container) dialog.controlManager.getUIElement("methodNotes")).getComponent(0).getName();
	}

	@Test(timeout = 20000)
	public void conditionsAndTheControlListenerFollowOtherControls() throws Exception {
		ExampleDialog.onEdt(() -> {
			JComboBox<?> method = ((ComboBoxEnumControl) dialog.control("method")).getComboBox();
			assertEquals("linearNote", shownNote());
			// Index 2 brings up treeNote and index 1 brings back linearNote, so the note follows
			// each new selection and not only the first one.
			method.setSelectedIndex(2);
			assertEquals("treeNote", shownNote());
			method.setSelectedIndex(1);
			assertEquals("linearNote", shownNote());

			Container root = dialog.ui.getRootComponent();
			assertFalse(dialog.component("imputeValue").isEnabled());
			button(root, "Replace with").doClick();
			assertTrue(dialog.component("imputeValue").isEnabled());
			button(root, "Exclude cases").doClick();
			assertFalse(dialog.component("imputeValue").isEnabled());

			// loading the values does not call the listener; typing a model name does
			JTextComponent outputField = (JTextComponent) dialog.component("outputField");
			assertEquals("score", outputField.getText());
			((JTextComponent) dialog.component("modelName")).setText("churnModel");
			// The listener builds the output from the typed name, an underscore and the loaded
			// value: churnModel + "_" + score gives churnModel_score.
			assertEquals("churnModel_score", outputField.getText());
			outputField.setText("other");
			// Editing the output field leaves the model name unchanged, so the listener only works
			// from the model name towards the output.
			assertEquals("churnModel", ((JTextComponent) dialog.component("modelName")).getText());
			return null;
		});
	}

	@Test(timeout = 20000)
	public void aControlIsEnabledOnlyWhenItsConditionHoldsAndItsPanelIsEnabled() throws Exception {
		ExampleDialog.onEdt(() -> {
			JComponent allocator = (JComponent) dialog.controlManager.getUIElement("allocator");
			allocator.setEnabled(false);
			assertFalse(dialog.component("useWeights").isEnabled());
			allocator.setEnabled(true);
			assertTrue(dialog.component("useWeights").isEnabled());
			assertFalse(dialog.component("weightField").isEnabled());
			((AbstractButton) dialog.component("useWeights")).doClick();
			allocator.setEnabled(false);
			((JTextComponent) dialog.component("modelName")).setText("conditions are evaluated again");
			assertFalse(dialog.control("weightField").isEnabled());
			assertFalse(dialog.component("weightField").isEnabled());
			allocator.setEnabled(true);
			// No control changed while the panel was off, so turning the panel back on is enough
			// once useWeights is ticked.
			assertTrue(dialog.component("weightField").isEnabled());
			return null;
		});
	}
}
