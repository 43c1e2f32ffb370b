package com.obvezo.ui.swing.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.obvezo.ui.swing.ExampleDialog;

import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JList;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Job 2: the property controls show the feature's values and write the user's edits back to it.
 */
public class PropertyControlsTest {

	private ExampleDialog dialog;

	@Before
	public void open() throws Exception {
		dialog = new ExampleDialog();
	}

	@After
	public void close() throws Exception {
		dialog.close();
	}

	private JComponent component(String property) {
		return ((AbstractSwingControl) dialog.control(property)).getLayoutComponent();
	}

	private <T> T first(String property, Class<T> type) {
		JComponent component = component(property);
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
		component.dispatchEvent(new KeyEvent(component, KeyEvent.KEY_PRESSED, 0, 0, keyCode, KeyEvent.CHAR_UNDEFINED));
	}

	private Object stored(String property) {
		Object value = dialog.feature.getProperty(property);
		return value instanceof Iterable ? value.toString() : String.valueOf(value);
	}

	@Test(timeout = 20000)
	public void controlsShowTheDefaultsAndStoreTheEditsOfTheirComponents() throws Exception {
		ExampleDialog.onEdt(() -> {
			for (String property : Arrays.asList("customRoles", "useWeights", "method", "missing", "imputeValue",
					"maxIterations", "confidence", "modelName", "seed", "color", "rating")) {
				assertEquals(property, dialog.feature.getPropertyValueDescriptor(property).getDefaultValue(),
						dialog.control(property).getControlValue(property));
			}
			assertEquals("model", first("modelName", JTextComponent.class).getText());
			assertEquals(3, first("rating", JSlider.class).getValue());
			Container root = dialog.ui.getRootComponent();
			button(root, "Use predefined roles").doClick();
			first("useWeights", AbstractButton.class).doClick();
			((ComboBoxEnumControl) dialog.control("method")).getComboBox().setSelectedIndex(2);
			button(root, "Replace with").doClick();
			JFormattedTextField impute = ((JSpinner.DefaultEditor) first("imputeValue", JSpinner.class).getEditor()).getTextField();
			impute.setText("2.5");
			impute.commitEdit();
			button(root, "Chart").doClick();
			JList<?> statistics = first("statistics", JList.class);
			int medianY = statistics.getCellBounds(1, 1).y + 2;
			statistics.dispatchEvent(new MouseEvent(statistics, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK,
					5, medianY, 1, false, MouseEvent.BUTTON1));
			first("dataset", JList.class).setSelectedIndex(1);
			ExampleDialog.find(first("maxIterations", JSpinner.class), AbstractButton.class).get(0).doClick();
			first("modelName", JTextComponent.class).setText("churnModel");
			first("outputField", JTextComponent.class).setText("churn_score");
			first("password", JTextComponent.class).setText("secret");
			first("notes", JTextComponent.class).setText("a note");
			button(root, "Generate").doClick();
			dialog.control("subjects").setControlValue("subjects", Arrays.asList("gender", "region"));
			first("subjectCombination", javax.swing.JComboBox.class).setSelectedIndex(1);
			first("rating", JSlider.class).setValue(7);
			// the colour picker's popup needs its button on screen: the Values page of the Settings tab
			((JTabbedPane) dialog.controlManager.getUIElement("tabs")).setSelectedIndex(2);
			((SidebarSelectorPanel) dialog.controlManager.getUIElement("settingsPage")).setSelectedPanel(1);
			dialog.frame.validate();
			AbstractButton color = first("color", AbstractButton.class);
			key(color, KeyEvent.VK_SPACE);
			JComponent picker = (JComponent) ((com.obvezo.ui.swing.control.color_picker.DropButton) color).getPopup().getComponent(0);
			key(picker, KeyEvent.VK_RIGHT);
			key(picker, KeyEvent.VK_ENTER);
			dialog.controlManager.storeControlValues();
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
		assertEquals(first("seed", JTextComponent.class).getText(), stored("seed"));
		assertNotEquals("12345", stored("seed"));
		assertEquals("#000000", stored("color"));
		assertEquals("gender*region", stored("subjectCombination"));
		assertEquals("7", stored("rating"));
	}
}
