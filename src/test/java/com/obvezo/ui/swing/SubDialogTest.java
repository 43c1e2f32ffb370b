package com.obvezo.ui.swing;

import static com.obvezo.ui.swing.ExampleDialog.find;
import static com.obvezo.ui.swing.ExampleDialog.onEdt;
import static org.junit.Assert.assertEquals;

import com.obvezo.copyright.Copyright;
import com.obvezo.ui.swing.control.SubDialogButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.UIManager;

import org.junit.Rule;
import org.junit.Test;

/**
 * The sub-dialog button shows its sub-panel in a modal dialog whose OK keeps and whose Cancel reverts the
 * sub-panel's values.
 */
@Copyright
public class SubDialogTest {

	@Rule
	public final ExampleDialog dialog = new ExampleDialog();

	/** Opens the sub-dialog, ticks "Verbose output" and closes it with the button of the UIManager key. */
	private List<Object> toggleVerbose(String buttonKey) throws Exception {
		SubDialogButton button = find(dialog.ui.getRootComponent(), SubDialogButton.class).get(0);
		List<Object> seen = new ArrayList<Object>();
		// The handler is set before the click because the modal dialog keeps doClick from
		// returning until it closes.
		ExampleDialog.whenModalDialogShows(shown -> {
			seen.add(shown.getTitle());
			JCheckBox verbose = find(shown, JCheckBox.class).get(0);
			seen.add(verbose.getText());
			verbose.doClick();
			// The control takes the ticked value while the dialog is open. After Cancel it goes
			// back to what it was before opening.
			seen.add(dialog.control("verbose").getControlValue("verbose"));
			ExampleDialog.click(shown, UIManager.getString(buttonKey));
		});
		seen.add(onEdt(() -> {
			button.doClick();
			return dialog.control("verbose").getControlValue("verbose");
		}));
		return seen;
	}

	@Test(timeout = 20000)
	public void okKeepsAndCancelRevertsTheSubPanelsValues() throws Exception {
		assertEquals("Advanced...", find(dialog.ui.getRootComponent(), SubDialogButton.class).get(0).getText());
		// Starting from false: the tick makes it true, and OK keeps true.
		assertEquals(Arrays.asList("Advanced settings", "Verbose output", true, true),
				toggleVerbose("OptionPane.okButtonText"));
		// Starting from true after OK: the tick makes it false, and Cancel restores true.
		assertEquals(Arrays.asList("Advanced settings", "Verbose output", false, true),
				toggleVerbose("OptionPane.cancelButtonText"));
	}
}
