/*
 * Tests the client and server file and directory choosers. A test clicks the control's browse
 * button, finds the JFileChooser it opens, checks its title, mode, type, filters and folder, then
 * approves or cancels it. The click is queued with invokeLater so that onEdt can return while the
 * chooser is open. The test thread then polls the windows through waitFor and handles the chooser
 * in separate onEdt calls. The result is read back as the control's value.
 */
package com.obvezo.ui.swing.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obvezo.copyright.Copyright;
import com.obvezo.ui.swing.ExampleDialog;

import java.awt.Window;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.junit.Rule;
import org.junit.Test;

/**
 * The client and server file and directory choosers open their file chooser with the specification's
 * filters and mode, and take the chosen path.
 */
@Copyright
public class FileChoosersTest {

	@Rule
	public final ExampleDialog dialog = new ExampleDialog();

	/**
	 * Clicks the control's browse button, checks the file chooser it opens on the event thread, approves the file in
	 * it (or cancels it for null) and returns the control's value.
	 */
	private Object choose(String property, File selected, Consumer<JFileChooser> check) throws Exception {
		ExampleDialog.onEdt(() -> {
			AbstractFileSystemControl control = (AbstractFileSystemControl) dialog.control(property);
			// doClick is queued as a later event rather than called here. This lets the onEdt call
			// return while the click is held up by the open chooser.
			SwingUtilities.invokeLater(ExampleDialog.find(control.getLayoutComponent(), JButton.class).get(0)::doClick);
			return null;
		});
		// The lambda returns null while no showing window holds a JFileChooser, and the first
		// chooser found once one appears.
		JFileChooser shown = ExampleDialog.waitFor(() -> {
			for (Window window : Window.getWindows()) {
				List<JFileChooser> choosers = ExampleDialog.find(window, JFileChooser.class);
				if (window.isShowing() && !choosers.isEmpty()) {
					return choosers.get(0);
				}
			}
			return null;
		});
		assertNotNull("no file chooser opened for " + property, shown);
		ExampleDialog.onEdt(() -> {
			check.accept(shown);
			// A null file cancels the chooser rather than approving it, and the caller then sees
			// the control's value after a cancel.
			if (selected != null) {
				shown.setSelectedFile(selected);
				shown.approveSelection();
			} else {
				shown.cancelSelection();
			}
			return null;
		});
		// the click resumes and takes the outcome before the next event runs
		return ExampleDialog.onEdt(() -> dialog.control(property).getControlValue(property));
	}

	@Test(timeout = 20000)
	public void clientFileChooserShowsTheFiltersAndTakesTheChosenFile() throws Exception {
		AbstractFileSystemControl control = (AbstractFileSystemControl) dialog.control("dataFile");
		File typed = new File(System.getProperty("java.io.tmpdir"), "typed.csv");
		assertEquals(typed.getPath(), ExampleDialog.onEdt(() -> {
			ExampleDialog.find(control.getLayoutComponent(), JTextField.class).get(0).setText(typed.getPath());
			// Text typed into the control's field becomes its value directly, with no chooser
			// involved.
			return control.getControlValue();
		}));
		File chosen = new File(System.getProperty("java.io.tmpdir"), "chosen.csv");
		assertEquals(chosen.getPath(), choose("dataFile", chosen, chooser -> {
			assertEquals("Choose the data file", chooser.getDialogTitle());
			assertEquals(JFileChooser.FILES_ONLY, chooser.getFileSelectionMode());
			assertEquals(JFileChooser.OPEN_DIALOG, chooser.getDialogType());
			// The chooser opens on the path already typed into the field.
			assertEquals(typed.getName(), chooser.getSelectedFile().getName());
			List<FileFilter> filters = Arrays.asList(chooser.getChoosableFileFilters());
			// Three filters are offered: the accept-all filter, the selected csv filter and one
			// more.
			assertEquals(3, filters.size());
			assertTrue(filters.contains(chooser.getAcceptAllFileFilter()));
			FileFilter csv = chooser.getFileFilter();
			assertEquals("Comma separated values (*.csv)", csv.getDescription());
			// The csv filter matches the extension in any case and rejects a name that only
			// contains .csv. It accepts a directory so that folders can still be browsed.
			assertTrue(csv.accept(new File("Sales.CSV")));
			assertFalse(csv.accept(new File("sales.csv.txt")));
			assertTrue(csv.accept(new File(System.getProperty("java.io.tmpdir"))));
		}));
		// Cancelling leaves anyPath as an empty string, and that control's chooser offers no
		// accept-all filter.
		assertEquals("", choose("anyPath", null, chooser -> assertFalse(chooser.isAcceptAllFileFilterUsed())));
	}

	@Test(timeout = 20000)
	public void serverChoosersBrowseTheSessionsServerFolder() throws Exception {
		// Absolute files are compared, so the check holds even if the chooser reports the folder
		// in another form.
		File serverFolder = new File(System.getProperty("java.io.tmpdir")).getAbsoluteFile();
		File chosen = new File(serverFolder, "out.csv");
		assertEquals(chosen.getPath(), choose("serverFile", chosen, chooser -> {
			// The server chooser must use the session's own file system view, the same object, not
			// the local one.
			assertSame(dialog.session().getServerFileSystemView(), chooser.getFileSystemView());
			assertEquals(serverFolder, chooser.getCurrentDirectory().getAbsoluteFile());
			// It opens as a save dialog with a Save button, and its filter rejects a .txt file.
			assertEquals(JFileChooser.SAVE_DIALOG, chooser.getDialogType());
			assertEquals("Save", chooser.getApproveButtonText());
			assertFalse(chooser.getFileFilter().accept(new File("model.txt")));
		}));
	}
}
