/*
 * Checks the structure of the dialog that newSwingUI built for the example feature. This covers
 * the tab and sidebar counts and titles, the static text and image on the sidebar, and that at
 * least one label got a mnemonic from the resources. It reads components from the shared
 * ExampleDialog rule without changing any value.
 */
package com.obvezo.ui.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvezo.copyright.Copyright;
import com.obvezo.ui.swing.control.SidebarSelectorPanel;
import com.obvezo.ui.swing.control.StaticImage;
import com.obvezo.ui.swing.control.StaticTextArea;
import com.obvezo.ui.swing.control.TabbedSelectorPanel;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.junit.Rule;
import org.junit.Test;

/**
 * newSwingUI builds the feature's dialog from its specification.
 */
@Copyright
public class NewSwingUITest {

	/**
	 * A fresh dialog is opened before each test and every window is disposed after it.
	 */
	@Rule
	public final ExampleDialog dialog = new ExampleDialog();

	@Test
	public void buildsTabsSidebarStaticElementsAndLabelsFromTheBundle() throws Exception {
		TabbedSelectorPanel tabs = (TabbedSelectorPanel) dialog.controlManager.getUIElement("tabs");
		// Five tabs are expected, with "Fields" at index 0 and "Model" at index 3.
		assertEquals(5, tabs.getTabCount());
		assertEquals("Fields", tabs.getTitleAt(0));
		assertEquals("Model", tabs.getTitleAt(3));
		SidebarSelectorPanel sidebar = (SidebarSelectorPanel) dialog.controlManager.getUIElement("settingsPage");
		// The sidebar has five elements, and "Basics" is the first entry of its item list.
		assertEquals(5, sidebar.getUIElementCount());
		assertEquals("Basics", sidebar.getItemList().getModel().getElementAt(0).toString());
		assertTrue(ExampleDialog.find(sidebar, StaticTextArea.class).get(0).getText().startsWith("This example shows"));
		StaticImage logo = ExampleDialog.find(sidebar, StaticImage.class).get(0);
		// the image of the extension's logo.imageURL path, loaded from its class loader
		assertTrue(((ImageIcon) logo.getIcon()).getDescription().endsWith("com/obvezo/example/logo.png"));
		// The logo shows both an image and a text.
		assertEquals("Obvezo", logo.getText());
		boolean mnemonicFound = false;
		for (JLabel label : ExampleDialog.find(dialog.ui.getRootComponent(), JLabel.class)) {
			// A displayed mnemonic of 0 means none, so the OR across all labels passes if any
			// label has one.
			mnemonicFound |= label.getDisplayedMnemonic() != 0;
		}
		assertTrue(mnemonicFound);
	}
}
