/*
 * Tests set the column builder's rowEffects and read the random effects table, whose column 0
 * holds the subject effect, column 1 the label, and columns 2 and 3 further values of the block.
 * throughDialog clicks a table button on the event thread, polls from the test thread for the
 * modal dialog, then fills in and closes the dialog in a second onEdt call. Cells are read through
 * value, which reduces an effect structure to its Fields list, so subjects compare as nested lists
 * of field names. Stored results are read from the feature after storeControlValues.
 */
package com.obvezo.ui.swing.common.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.ui.swing.ExampleDialog;
import com.obvezo.ui.swing.common.effect.EffectHelper;
import com.obvezo.ui.swing.control.AbstractSwingControl;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.junit.Rule;
import org.junit.Test;

/**
 * The random effects table (default rows from the column builder, blocks added and edited in its
 * sub-dialog).
 */
@Copyright
public class RandomEffectsTest {

	@Rule
	public final ExampleDialog dialog = new ExampleDialog();

	private TableControlPanel panel() {
		// The random effects control's layout component is the table panel itself.
		return (TableControlPanel) ((AbstractSwingControl) dialog.control("randomEffects")).getLayoutComponent();
	}

	/** Sets the column builder's row effects to the main effects of the fields. */
	private void setSubjects(String... fieldNames) throws Exception {
		List<Structure> effects = new ArrayList<Structure>();
		for (String fieldName : fieldNames) {
			effects.add(EffectHelper.createEffectStructureFromFieldName(fieldName, "Effect"));
		}
		ExampleDialog.onEdt(() -> {
			// Setting rowEffects re-derives the table's default rows, as the tests below check.
			dialog.controlManager.setControlValue("rowEffects", effects);
			return null;
		});
	}

	private JTable table() {
		return panel().getTable();
	}

	/** A cell's value, the fields of an effect. */
	private Object value(int row, int column) {
		Object value = table().getValueAt(row, column);
		// A cell holding an effect structure gives its Fields list; any other cell gives its value
		// as it is.
		return value instanceof Structure ? ((Structure) value).getAttributeValue("Fields") : value;
	}

	private Object cell(int row, int column) throws Exception {
		return ExampleDialog.onEdt(() -> value(row, column));
	}

	private static AbstractButton button(java.awt.Container root, String text) {
		for (AbstractButton button : ExampleDialog.find(root, AbstractButton.class)) {
			if (text.equals(button.getText())) {
				return button;
			}
		}
		// With no button of that text the result is null, and the caller's doClick then throws.
		return null;
	}

	/**
	 * Presses a button of the table (the sub-dialog opens later on the event thread), waits for the modal
	 * sub-dialog, lets the editor change it and closes it with OK or Cancel.
	 */
	private void throughDialog(int row, String tableButton, String label, boolean ok) throws Exception {
		ExampleDialog.onEdt(() -> {
			// A negative row leaves the selection as it is, for Add block.
			if (row >= 0) {
				table().setRowSelectionInterval(row, row);
			}
			button(panel(), tableButton).doClick();
			return null;
		});
		// The click is made in an earlier onEdt call because the modal dialog blocks the event
		// thread inside it; the first showing JDialog among all windows is taken, so no other
		// dialog may be open.
		JDialog shown = ExampleDialog.waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					return (JDialog) window;
				}
			}
			return null;
		});
		assertNotNull("the sub-dialog opens", shown);
		ExampleDialog.onEdt(() -> {
			assertEquals("Random effect block", shown.getTitle());
			ExampleDialog.find(shown.getContentPane(), JTextField.class).get(0).setText(label);
			// Index 1 of the first combo box is the choice that shows as unstructured in column 3
			// after OK.
			ExampleDialog.find(shown.getContentPane(), JComboBox.class).get(0).setSelectedIndex(1);
			button(shown.getContentPane(), UIManager.getString(ok ? "OptionPane.okButtonText" : "OptionPane.cancelButtonText")).doClick();
			return null;
		});
		// An empty event thread call lets the events queued by closing the dialog run before the
		// caller reads the table.
		ExampleDialog.onEdt(() -> null);
	}

	/** The subject fields of each row. */
	private List<Object> subjects() throws Exception {
		return ExampleDialog.onEdt(() -> {
			List<Object> subjects = new ArrayList<Object>();
			for (int row = 0; row < table().getRowCount(); row++) {
				subjects.add(value(row, 0));
			}
			return subjects;
		});
	}

	@Test(timeout = 20000)
	public void defaultRowsComeFromTheSubjectsSourceAndTheDialogAddsABlock() throws Exception {
		setSubjects("gender", "region", "education");
		// The three subject fields give two default rows here: [gender] and [gender, region].
		assertEquals(Arrays.asList(Arrays.asList("gender"), Arrays.asList("gender", "region")), subjects());
		assertEquals(Boolean.TRUE, cell(1, 2));
		throughDialog(-1, "Add block...", "site", true);
		// A block added through the dialog has no subject fields and takes the typed label.
		assertEquals(Arrays.asList(), cell(2, 0));
		assertEquals("site", cell(2, 1));
		assertEquals(Boolean.FALSE, cell(2, 2));
		assertEquals("unstructured", cell(2, 3).toString());
		ExampleDialog.onEdt(() -> {
			dialog.controlManager.storeControlValues();
			return null;
		});
		List<?> stored = (List<?>) dialog.feature.getProperty("randomEffects");
		// The two default rows plus the added block.
		assertEquals(3, stored.size());
		assertEquals("site", ((Structure) stored.get(2)).getAttributeValue("label"));
		// painting the subjects source's list changes no value, so a deleted block stays deleted
		ExampleDialog.onEdt(new Callable<Object>() {
			public Object call() {
				table().setRowSelectionInterval(0, 0);
				button(panel(), "Delete").doClick();
				JList rows = ExampleDialog.find(((AbstractSwingControl) dialog.control("rowEffects")).getLayoutComponent(), JList.class).get(0);
				rows.getCellRenderer().getListCellRendererComponent(rows, rows.getModel().getElementAt(0), 0, false, false);
				dialog.controlManager.storeControlValues();
				return null;
			}
		});
		// After deleting row 0, the second default row and the custom block remain, and two blocks
		// are stored.
		assertEquals(Arrays.asList(Arrays.asList("gender", "region"), Arrays.asList()), subjects());
		assertEquals(2, ((List<?>) dialog.feature.getProperty("randomEffects")).size());
	}

	@Test(timeout = 20000)
	public void editKeepsTheSubjectCancelDropsTheNewRowAndSourceChangesKeepCustomRows() throws Exception {
		setSubjects("gender", "region", "education");
		// Editing row 1 changes its label but keeps [gender, region] as its subject.
		throughDialog(1, "Edit block...", "nested", true);
		assertEquals(Arrays.asList("gender", "region"), cell(1, 0));
		assertEquals("nested", cell(1, 1));
		throughDialog(-1, "Add block...", "dropped", false);
		// Cancel on a new block leaves only the two default rows.
		assertEquals(2, (int) ExampleDialog.onEdt(() -> table().getRowCount()));
		throughDialog(-1, "Add block...", "custom", true);
		setSubjects("gender", "education", "owns_car");
		// The default rows follow the new fields, while the custom block keeps its place and its
		// label.
		assertEquals(Arrays.asList(Arrays.asList("gender"), Arrays.asList("gender", "education"), Arrays.asList()),
				subjects());
		assertEquals("custom", cell(2, 1));
	}

	@Test(timeout = 20000)
	public void aCustomRowStaysCustomWhenADialogOpensAndTheSubjectsChange() throws Exception {
		setSubjects("gender", "region", "education");
		throughDialog(-1, "Add block...", "custom", true);
		// the block's subject, as an editor with a subject control gives it
		ExampleDialog.onEdt(() -> {
			// Giving the custom row a subject makes it look like a default row, yet it must stay
			// custom.
			table().setValueAt(EffectHelper.createEffectStructureFromFieldName("education", "Effect"), 2, 0);
			return null;
		});
		throughDialog(0, "Edit block...", "first", true);
		// Reordering the subjects and restoring them rebuilds the default rows twice; the custom
		// row with subject education must stay third rather than being treated as a default row.
		setSubjects("region", "gender", "education");
		setSubjects("gender", "region", "education");
		assertEquals(Arrays.asList(Arrays.asList("gender"), Arrays.asList("gender", "region"), Arrays.asList("education")),
				subjects());
	}
}
