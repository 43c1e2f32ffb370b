/*
 * Each test works inside one onEdt call on a control found by property name, edits it through its
 * Swing components, and checks the control value and, after storeControlValues, the feature
 * property. press selects a row before clicking, so that buttons acting on the selection act on
 * that row. The fieldSettings rows follow the inputs control, and options is a structure edited
 * through attribute controls.
 */
package com.obvezo.ui.swing.common.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.ui.common.control.ControlEvent;
import com.obvezo.ui.common.control.ControlListener;
import com.obvezo.ui.swing.ExampleDialog;
import com.obvezo.ui.swing.control.AbstractSwingControl;

import java.util.Arrays;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JSpinner;
import javax.swing.JTable;

import org.junit.Rule;
import org.junit.Test;

/**
 * The list property table, the structure map table and the structure panel control of the example.
 */
@Copyright
public class TablesTest {

	@Rule
	public final ExampleDialog dialog = new ExampleDialog();

	private TableControlPanel panel(String property) {
		return (TableControlPanel) ((AbstractSwingControl) dialog.control(property)).getLayoutComponent();
	}

	private static void press(TableControlPanel panel, int row, AbstractButton button) {
		panel.getTable().setRowSelectionInterval(row, row);
		button.doClick();
	}

	@Test(timeout = 20000)
	public void listTableButtonsInsertDeleteAndMoveRowsAndTheValueIsStored() throws Exception {
		ExampleDialog.onEdt(() -> {
			TableControlPanel keywords = panel("keywords");
			JTable table = keywords.getTable();
			assertEquals(Arrays.asList("sales", "churn"), dialog.control("keywords").getControlValue("keywords"));
			keywords.getNewButton().doClick();
			// The new row is appended at index 2, after sales and churn, and can be edited.
			assertTrue(table.isCellEditable(2, 0));
			table.setValueAt("north", 2, 0);
			keywords.getNewButton().doClick();
			table.setValueAt("south", 3, 0);
			// Trace: [sales, churn, north, south] becomes [north, sales, churn, south] with north
			// moved to the top, then [north, sales, south, churn] with row 3 moved up, then
			// [sales, north, south, churn] with row 0 moved down.
			press(keywords, 2, keywords.getMoveToTopButton());
			press(keywords, 3, keywords.getMoveUpButton());
			press(keywords, 0, keywords.getMoveDownButton());
			assertEquals(Arrays.asList("sales", "north", "south", "churn"), dialog.control("keywords").getControlValue("keywords"));
			// the moved row stays selected, so a second Move Up moves it again
			press(keywords, 3, keywords.getMoveUpButton());
			// churn in row 3 moves up to [sales, north, churn, south] and again to [sales, churn,
			// north, south].
			keywords.getMoveUpButton().doClick();
			assertEquals(Arrays.asList("sales", "churn", "north", "south"), dialog.control("keywords").getControlValue("keywords"));
			// sales moved to the bottom gives [churn, north, south, sales]; deleting row 1 then
			// removes north.
			press(keywords, 0, keywords.getMoveToBottomButton());
			press(keywords, 1, keywords.getDeleteButton());
			table.clearSelection();
			// With no row selected, Delete and Move Up are disabled.
			assertFalse(keywords.getDeleteButton().isEnabled() || keywords.getMoveUpButton().isEnabled());
			dialog.controlManager.storeControlValues();
			assertEquals(Arrays.asList("churn", "south", "sales"), dialog.feature.getProperty("keywords"));
			return null;
		});
	}

	@Test(timeout = 20000)
	public void mapTableRowsFollowTheKeyProviderAndKeepTheEditsOfKeysThatStay() throws Exception {
		ExampleDialog.onEdt(() -> {
			JTable table = panel("fieldSettings").getTable();
			dialog.controlManager.setControlValue("inputs", Arrays.asList("age", "income"));
			assertEquals(2, table.getRowCount());
			assertEquals("income", table.getValueAt(1, 0));
			// A new key's row starts with weight 1.0; the key column is read-only and the weight
			// column editable.
			assertEquals(1.0, table.getValueAt(1, 1));
			assertFalse(table.isCellEditable(1, 0));
			assertTrue(table.isCellEditable(1, 1));
			table.setValueAt(2.5, 1, 1);
			// income stays, keeps its 2.5 and moves to row 0; age is dropped and gender is added
			// with default values.
			dialog.controlManager.setControlValue("inputs", Arrays.asList("income", "gender"));
			assertEquals(2, table.getRowCount());
			assertEquals(2.5, table.getValueAt(0, 1));
			assertEquals("gender", table.getValueAt(1, 0));
			dialog.controlManager.storeControlValues();
			Map<?, ?> stored = (Map<?, ?>) dialog.feature.getProperty("fieldSettings");
			// The stored map keeps the keys in the table's row order.
			assertEquals(Arrays.asList("income", "gender"), Arrays.asList(stored.keySet().toArray()));
			assertEquals(2.5, ((Structure) stored.get("income")).getAttributeValue("weight"));
			assertEquals(Boolean.TRUE, ((Structure) stored.get("gender")).getAttributeValue("include"));
			return null;
		});
	}

	@Test(timeout = 20000)
	public void mapTableKeepsItsStructuresWhenGivenBackItsOwnValue() throws Exception {
		ExampleDialog.onEdt(() -> {
			dialog.controlManager.setControlValue("inputs", Arrays.asList("age", "income"));
			panel("fieldSettings").getTable().setValueAt(2.5, 1, 1);
			// Giving the control back its own value must keep the edited 2.5 rather than rebuild
			// the rows.
			dialog.controlManager.setControlValue("fieldSettings", dialog.controlManager.getControlValue("fieldSettings"));
			assertEquals(2.5, panel("fieldSettings").getTable().getValueAt(1, 1));
			return null;
		});
	}

	@Test(timeout = 20000)
	public void structurePanelWritesItsAttributeControlsBackToTheStructure() throws Exception {
		ExampleDialog.onEdt(() -> {
			AbstractSwingControl options = (AbstractSwingControl) dialog.control("options");
			JCheckBox center = ExampleDialog.find(options.getLayoutComponent(), JCheckBox.class).get(0);
			JSpinner scale = ExampleDialog.find(options.getLayoutComponent(), JSpinner.class).get(0);
			assertTrue(center.isSelected());
			// A one-element array lets the anonymous listener count the changes.
			int[] changes = { 0 };
			options.addControlListener(new ControlListener() {
				public void controlValueChanged(ControlEvent event) {
					changes[0]++;
				}

				public void controlSelectionChanged(ControlEvent event) {
				}
			});
			center.doClick();
			scale.setValue(2.5);
			// At least one event per changed attribute control is required; more are allowed.
			assertTrue(changes[0] >= 2);
			dialog.controlManager.storeControlValues();
			Structure stored = (Structure) dialog.feature.getProperty("options");
			assertEquals(Boolean.FALSE, stored.getAttributeValue("center"));
			assertEquals(2.5, stored.getAttributeValue("scale"));
			// A null value resets the attribute controls to their defaults: center selected and
			// scale 1.0.
			dialog.controlManager.setControlValue("options", null);
			assertTrue(center.isSelected());
			assertEquals(1.0, ((Structure) options.getControlValue("options")).getAttributeValue("scale"));
			return null;
		});
	}
}
