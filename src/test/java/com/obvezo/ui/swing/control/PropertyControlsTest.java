/*
 * Tests the property controls. Each one first shows its descriptor's default. Edits made through
 * the real components are written to the feature by storeControlValues. The specialized controls
 * keep their own rules: spinner bounds and percentages, check box true and false values, encrypted
 * passwords, whole-number text and listener events. Edits are made by clicks, typed text, and
 * mouse and key events sent straight to components, all inside ExampleDialog.onEdt. Stored values
 * are read back from the feature as strings.
 */
package com.obvezo.ui.swing.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.FrameworkApplicationSupportImpl;
import com.obvezo.framework.common.core.CFEnum;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.control.ControlEvent;
import com.obvezo.ui.common.control.ControlListener;

import com.obvezo.ui.swing.ExampleDialog;
import com.obvezo.ui.swing.control.color_picker.DropButton;

import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.text.JTextComponent;

import org.junit.Rule;
import org.junit.Test;

/**
 * The property controls show the feature's values and write the user's edits back to it.
 */
@Copyright
public class PropertyControlsTest {

	@Rule
	public final ExampleDialog dialog = new ExampleDialog();

	private <T> T first(String property, Class<T> type) {
		JComponent component = dialog.component(property);
		// Returns the property's component when it already has the wanted type, otherwise its
		// first descendant of that type, such as a spinner's text field.
		return type.isInstance(component) ? type.cast(component) : ExampleDialog.find(component, type).get(0);
	}

	private static AbstractButton button(Container root, String text) {
		for (AbstractButton button : ExampleDialog.find(root, AbstractButton.class)) {
			if (text.equals(button.getText())) {
				return button;
			}
		}
		throw new AssertionError("no button " + text);
	}

	private static void key(JComponent component, int keyCode) {
		// Sends only a key-pressed event, with time 0 and no modifiers, to the component.
		component.dispatchEvent(new KeyEvent(component, KeyEvent.KEY_PRESSED, 0, 0, keyCode, KeyEvent.CHAR_UNDEFINED));
	}

	private Object stored(String property) {
		// String.valueOf turns a null property into "null" and a list into a form like [median],
		// so each value can be checked as text.
		return String.valueOf(dialog.feature.getProperty(property));
	}

	@Test(timeout = 20000)
	public void controlsShowTheDefaultsAndStoreTheEditsOfTheirComponents() throws Exception {
		ExampleDialog.onEdt(() -> {
			for (String property : Arrays.asList("customRoles", "useWeights", "method", "missing", "imputeValue",
					"maxIterations", "confidence", "modelName", "seed", "color", "rating")) {
				// Before any edit, each listed control shows its descriptor's default value.
				assertEquals(property, dialog.feature.getPropertyValueDescriptor(property).getDefaultValue(),
						dialog.control(property).getControlValue(property));
			}
			assertEquals("model", first("modelName", JTextComponent.class).getText());
			assertEquals(3, first("rating", JSlider.class).getValue());
			Container root = dialog.ui.getRootComponent();
			// This button turns off customRoles, which is stored as false below.
			button(root, "Use predefined roles").doClick();
			first("useWeights", AbstractButton.class).doClick();
			((ComboBoxEnumControl) dialog.control("method")).getComboBox().setSelectedIndex(2);
			button(root, "Replace with").doClick();
			JFormattedTextField impute = ((JSpinner.DefaultEditor) first("imputeValue", JSpinner.class).getEditor()).getTextField();
			impute.setText("2.5");
			// commitEdit pushes the typed text into the spinner. Without it, the control would
			// still hold the old value.
			impute.commitEdit();
			button(root, "Chart").doClick();
			JList<?> statistics = first("statistics", JList.class);
			// Two pixels below the top of cell 1 puts the press inside that cell, which holds
			// median.
			int medianY = statistics.getCellBounds(1, 1).y + 2;
			statistics.dispatchEvent(new MouseEvent(statistics, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK,
					5, medianY, 1, false, MouseEvent.BUTTON1));
			first("dataset", JList.class).setSelectedIndex(1);
			// One click on the spinner's first button takes the default 100 to the stored 110.
			ExampleDialog.find(first("maxIterations", JSpinner.class), AbstractButton.class).get(0).doClick();
			first("modelName", JTextComponent.class).setText("churnModel");
			first("outputField", JTextComponent.class).setText("churn_score");
			first("password", JTextComponent.class).setText("secret");
			first("notes", JTextComponent.class).setText("a note");
			button(root, "Generate").doClick();
			// Setting subjects first gives the combination combo its entries, and index 1 there is
			// stored as gender*region.
			dialog.control("subjects").setControlValue("subjects", Arrays.asList("gender", "region"));
			first("subjectCombination", JComboBox.class).setSelectedIndex(1);
			first("rating", JSlider.class).setValue(7);
			// the colour picker's popup needs its button on screen: the Values page of the Settings tab
			((JTabbedPane) dialog.controlManager.getUIElement("tabs")).setSelectedIndex(2);
			((SidebarSelectorPanel) dialog.controlManager.getUIElement("settingsPage")).setSelectedPanel(1);
			// Validating lays out the newly shown page so the colour button has bounds before its
			// popup opens.
			dialog.frame.validate();
			AbstractButton color = first("color", AbstractButton.class);
			key(color, KeyEvent.VK_SPACE);
			// Space opens the popup, and the picker is the popup's first component. Right arrow
			// and then Enter choose the colour that is stored as #000000.
			JComponent picker = (JComponent) ((DropButton) color).getPopup().getComponent(0);
			key(picker, KeyEvent.VK_RIGHT);
			key(picker, KeyEvent.VK_ENTER);
			// Writes every control's value into the feature. The asserts after onEdt read only the
			// feature.
			dialog.controlManager.storeControlValues();
			// After Generate, the stored seed equals what the text field shows, and the check
			// further down shows it is no longer 12345.
			assertEquals(first("seed", JTextComponent.class).getText(), stored("seed"));
			return null;
		});
		assertEquals("false", stored("customRoles"));
		assertEquals("true", stored("useWeights"));
		assertEquals("tree", stored("method"));
		assertEquals("impute", stored("missing"));
		assertEquals("2.5", stored("imputeValue"));
		assertEquals("[chart]", stored("outputs"));
		assertEquals("[median]", stored("statistics"));
		assertEquals("[customers]", stored("dataset"));
		assertEquals("110", stored("maxIterations"));
		assertEquals("churnModel", stored("modelName"));
		assertEquals("churn_score", stored("outputField"));
		assertEquals("secret", stored("password"));
		assertEquals("a note", stored("notes"));
		assertNotEquals("12345", stored("seed"));
		assertEquals("#000000", stored("color"));
		assertEquals("gender*region", stored("subjectCombination"));
		assertEquals("7", stored("rating"));
	}

	@Test(timeout = 20000)
	public void spinnersKeepWithinTheirBoundsAndShowPercentages() throws Exception {
		ExampleDialog.onEdt(() -> {
			JSpinner iterations = first("maxIterations", JSpinner.class);
			JFormattedTextField text = ((JSpinner.DefaultEditor) iterations.getEditor()).getTextField();
			for (String outOfBounds : Arrays.asList("5000", "0")) {
				text.setText(outOfBounds);
				// Both values are outside the spinner's bounds, so commitEdit throws and the value
				// stays at 100.
				assertThrows(ParseException.class, text::commitEdit);
			}
			assertEquals(100, dialog.control("maxIterations").getControlValue("maxIterations"));
			dialog.control("maxIterations").setControlValue("maxIterations", 995);
			ExampleDialog.find(iterations, AbstractButton.class).get(0).doClick();
			// A step up from 995 would pass the upper bound, so the spinner keeps 995.
			assertEquals(995, dialog.control("maxIterations").getControlValue("maxIterations"));
			JFormattedTextField percent = ((JSpinner.DefaultEditor) first("confidence", JSpinner.class).getEditor()).getTextField();
			// The control holds a fraction but shows a percentage: 95 is shown, and typing 90
			// stores 0.9.
			assertEquals("95", percent.getText());
			percent.setText("90");
			percent.commitEdit();
			assertEquals(0.9, (Double) dialog.control("confidence").getControlValue("confidence"), 1e-9);
			percent.setText("150");
			// 150 percent is past the bound, so the commit throws ParseException.
			assertThrows(ParseException.class, percent::commitEdit);
			return null;
		});
	}

	@Test(timeout = 20000)
	public void checkBoxWritesItsTrueAndFalseValues() throws Exception {
		ExampleDialog.onEdt(() -> {
			// A check box over the enum property method. Ticking it gives tree and unticking it
			// gives linear, both as CFEnum values.
			CheckBoxControl method = new CheckBoxControl(dialog.feature.getPropertyValueDescriptor("method"), "method",
					null, dialog.controlManager, false, new ArrayList<Object>(), "tree", "linear");
			AbstractButton box = (AbstractButton) method.getLayoutComponent();
			box.doClick();
			assertEquals("tree", method.getControlValue().toString());
			assertTrue(method.getControlValue() instanceof CFEnum);
			box.doClick();
			assertEquals("linear", method.getControlValue().toString());
			// The dialog's method value is linear here, so the box is unticked.
			method.setControlValue(dialog.control("method").getControlValue("method"));
			assertFalse(box.isSelected());
			CheckBoxControl name = new CheckBoxControl(dialog.feature.getPropertyValueDescriptor("modelName"), "modelName",
					null, dialog.controlManager, false, new ArrayList<Object>(), "yes", "no");
			name.setControlValue("yes");
			assertTrue(((AbstractButton) name.getLayoutComponent()).isSelected());
			assertEquals("yes", name.getControlValue());
			name.setControlValue("maybe");
			// On a string property any value other than the checked one unticks the box, so maybe
			// reads back as the unchecked value, no.
			assertEquals("no", name.getControlValue());
			return null;
		});
	}

	@Test(timeout = 20000)
	public void encryptedPasswordRoundTripsAndTakesAPlainPassword() throws Exception {
		ExampleDialog.onEdt(() -> {
			// The key is set on the application properties before the control is built.
			key("0123456789abcdef");
			PasswordBoxControl writer = password();
			writer.getTextComponent().setText("s3cret");
			Object encrypted = writer.getControlValue();
			// The value read back is non-empty text that differs from the typed password.
			assertNotEquals("s3cret", encrypted);
			assertFalse(encrypted.toString().isEmpty());
			PasswordBoxControl reader = password();
			reader.setControlValue(encrypted);
			assertEquals("s3cret", new String(((JPasswordField) reader.getTextComponent()).getPassword()));
			// Text that does not decrypt under the key is taken as the password itself.
			reader.setControlValue("plain");
			assertEquals("plain", new String(((JPasswordField) reader.getTextComponent()).getPassword()));
			reader.setControlValue(null);
			// A null value clears the field and reads back as an empty string.
			assertEquals("", reader.getControlValue());
			return null;
		});
	}

	@Test(timeout = 20000)
	public void encryptedPasswordTakesTheKeyOfTheHost() throws Exception {
		ExampleDialog.onEdt(() -> {
			key("obvezo-framework");
			PasswordBoxControl reader = password();
			reader.setControlValue("KFCvg1hmgeNeWAN/yA8yPQ==");
			assertEquals("s3cret", new String(((JPasswordField) reader.getTextComponent()).getPassword()));
			key("0123456789abcdef");
			reader.setControlValue("KFCvg1hmgeNeWAN/yA8yPQ==");
			// The same stored text gives s3cret under one key and something else under the other,
			// so decryption uses the host's current key.
			assertNotEquals("s3cret", new String(((JPasswordField) reader.getTextComponent()).getPassword()));
			return null;
		});
	}

	private void key(String key) {
		((FrameworkApplicationSupportImpl) dialog.feature.getSession().getApplication().getFrameworkApplicationSupport())
				.getApplicationProperties().setProperty("passwordEncryptionKey", key);
	}

	/**
	 * Each call builds a new control over the password descriptor, so a reader shares no state
	 * with the writer.
	 */
	private PasswordBoxControl password() {
		return new PasswordBoxControl(false, false, false, 0, true, dialog.feature.getPropertyValueDescriptor("password"),
				"password", (SwingResourceProvider) dialog.controlManager.getResourceProvider(), dialog.controlManager,
				new ArrayList<Object>());
	}

	@Test(timeout = 20000)
	public void integerTextTakesOnlyAWholeNumber() throws Exception {
		ExampleDialog.onEdt(() -> {
			JTextComponent seed = first("seed", JTextComponent.class);
			for (String bad : Arrays.asList("12x", "4.5", "")) {
				seed.setText(bad);
				// Letters, a decimal and empty text each make the value null rather than a number.
				assertNull(bad, dialog.control("seed").getControlValue("seed"));
			}
			// Spaces around the number are ignored, so " -42 " gives -42.
			seed.setText(" -42 ");
			assertEquals(-42, dialog.control("seed").getControlValue("seed"));
			return null;
		});
	}

	@Test(timeout = 20000)
	public void integerTextBeyondTheIntRangeIsABadNumber() throws Exception {
		ExampleDialog.onEdt(() -> {
			// 4294967297 is 2^32 + 1, beyond int. The value is null rather than the 1 its low 32
			// bits would give.
			first("seed", JTextComponent.class).setText("4294967297");
			assertNull(dialog.control("seed").getControlValue("seed"));
			return null;
		});
	}

	@Test(timeout = 20000)
	public void checkBoxListTellsItsListenersOfATick() throws Exception {
		ExampleDialog.onEdt(() -> {
			List<String> seen = new ArrayList<String>();
			dialog.control("statistics").addControlListener(new ControlListener() {
				public void controlValueChanged(ControlEvent event) {
					// Records the control's value each time it changes, so the last entry is the
					// value after the newest tick.
					seen.add(String.valueOf(dialog.control("statistics").getControlValue("statistics")));
				}

				public void controlSelectionChanged(ControlEvent event) {
				}
			});
			JList<?> statistics = first("statistics", JList.class);
			statistics.dispatchEvent(new MouseEvent(statistics, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK,
					5, statistics.getCellBounds(1, 1).y + 2, 1, false, MouseEvent.BUTTON1));
			// A press inside cell 1 ticks median, and the last value the listener saw is [median].
			assertEquals("[median]", seen.get(seen.size() - 1));
			return null;
		});
	}
}
