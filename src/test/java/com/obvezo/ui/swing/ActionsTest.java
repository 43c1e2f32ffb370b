/*
 * Drives the example dialog's toolbar button, its Tools menu and its action buttons on the event
 * thread. Each test checks the effect on the model name control, on the session's callback
 * requests, or on the message dialog that the count-fields action shows. modelName and
 * setModelName read and write the control through onEdt. The second test runs count fields once
 * through a button and once through the menu. For the menu route it opens Tools with mouse events
 * before clicking the item.
 */
package com.obvezo.ui.swing;

import static com.obvezo.ui.swing.ExampleDialog.find;
import static com.obvezo.ui.swing.ExampleDialog.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.ui.common.UICallbackRequest;
import com.obvezo.ui.swing.common.ToolButton;
import com.obvezo.ui.swing.common.ToolMenu;
import com.obvezo.ui.swing.control.ActionButton;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;

/**
 * The toolbar, its menu items and the action buttons run their framework, application and extension
 * actions; a menu item follows its Enabled condition.
 */
@Copyright
public class ActionsTest {

	/**
	 * A fresh dialog is opened before each test and every window is disposed after it.
	 */
	@Rule
	public final ExampleDialog dialog = new ExampleDialog();

	private Object modelName() throws Exception {
		// This reads the control's value, not the feature property, so it shows what Reset and
		// Restore put into the control.
		return onEdt(() -> dialog.control("modelName").getControlValue("modelName"));
	}

	private void setModelName(String name) throws Exception {
		onEdt(() -> {
			dialog.controlManager.setControlValue("modelName", name);
			return null;
		});
	}

	/**
	 * Clicks a component as a user does with the mouse: the component must show, and it gets a press and a release.
	 * 
	 * @param component the component to click
	 */
	private static void mouseClick(Component component) {
		// A menu item only shows once its menu is open, so clicking Tools and then its item also
		// checks that the first click opened the menu.
		assertTrue(component.isShowing());
		for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED }) {
			// The arguments are the current time, no modifiers, point (1, 1), click count 1, not a
			// popup trigger, and the left button.
			component.dispatchEvent(new MouseEvent(component, id, System.currentTimeMillis(), 0, 1, 1, 1, false,
					MouseEvent.BUTTON1));
		}
	}

	@Test(timeout = 20000)
	public void toolbarAndMenuRunFrameworkActionsAndFollowTheirConditions() throws Exception {
		ToolButton reset = find(dialog.ui.getRootComponent(), ToolButton.class).get(0);
		assertEquals("Reset", reset.getText());
		// The stored property and the control now differ, so the checks below can tell which value
		// Reset and Restore use.
		dialog.feature.setProperty("modelName", "stored");
		setModelName("edited");
		onEdt(() -> {
			reset.doClick();
			return null;
		});
		// Reset sets the control to "model", which is neither the stored value nor the edited one.
		assertEquals("model", modelName());
		Component root = dialog.ui.getRootComponent();
		// convertPoint maps the reset button's top-right corner into root coordinates. For
		// example, a root 400 wide and an edge at x 395 gives 5, which is under 10, so the button
		// sits at the right edge.
		assertTrue(root.getWidth() - SwingUtilities.convertPoint(reset, reset.getWidth(), 0, root).x < 10);

		ToolMenu tools = find(dialog.ui.getRootComponent(), ToolMenu.class).get(0);
		assertEquals("Tools", tools.getText());
		// There are three entries: count fields at index 0 (used in the next test), a separator at
		// 1 and Restore at 2.
		assertEquals(3, tools.getMenuComponentCount());
		assertTrue(tools.getMenuComponent(1) instanceof JSeparator);
		JMenuItem restore = (JMenuItem) tools.getMenuComponent(2);
		assertEquals("Restore", restore.getText());
		setModelName("");
		// Restore's Enabled condition follows the control value: an empty name disables it and a
		// non-empty name enables it again.
		assertFalse(restore.isEnabled());
		setModelName("edited");
		assertTrue(restore.isEnabled());
		onEdt(() -> {
			restore.doClick();
			return null;
		});
		// Restore brings back the feature's stored property and drops the control edit.
		assertEquals("stored", modelName());
	}

	@Test(timeout = 20000)
	public void applicationAndExtensionActionsReachTheHostAndTheExtensionsClass() throws Exception {
		List<ActionButton> buttons = find(dialog.ui.getRootComponent(), ActionButton.class);
		assertEquals("New feature", buttons.get(1).getText());
		onEdt(() -> {
			buttons.get(1).doClick();
			return null;
		});
		// The request list is copied, so removeIf leaves the session's own list unchanged.
		List<UICallbackRequest> requests = new ArrayList<UICallbackRequest>(dialog.session().getUICallbackRequests());
		requests.removeIf(request -> !"newFeature".equals(request.getType()));
		assertEquals(1, requests.size());
		// The single newFeature request must carry the dialog's own feature under "Feature".
		assertSame(dialog.feature, requests.get(0).getProperty("Feature"));

		List<Object> messages = new ArrayList<Object>();
		ToolMenu tools = find(dialog.ui.getRootComponent(), ToolMenu.class).get(0);
		for (AbstractButton countFields : new AbstractButton[] { buttons.get(0), (AbstractButton) tools.getMenuComponent(0) }) {
			assertEquals("Count fields", countFields.getText());
			// The handler is registered before the click because the click opens a modal dialog.
			// The handler's timer records the message and presses OK so the onEdt call can return.
			ExampleDialog.whenModalDialogShows(shown -> {
				messages.add(find(shown, JOptionPane.class).get(0).getMessage());
				ExampleDialog.click(shown, "OK");
			});
			onEdt(new Callable<Object>() {
				public Object call() {
					// The branch is chosen by identity: the first array entry is the action
					// button, the second is the menu item.
					if (countFields == buttons.get(0)) {
						countFields.doClick();
					} else {
						mouseClick(tools);
						mouseClick(countFields);
					}
					return null;
				}
			});
		}
		// There is one message per route, and both give the field count of the control manager's
		// data model.
		assertEquals(2, messages.size());
		assertEquals("The data set has " + dialog.controlManager.getDataModel().getFieldCount() + " fields.", messages.get(0));
		assertEquals(messages.get(0), messages.get(1));
	}
}
