/*
 * Each test runs inside one onEdt call: it builds effects by selecting fields in the source fields
 * browser and pressing buttons found by their text. It then reads control values, and after
 * storeControlValues the feature's properties. terms turns effect structures into strings such as
 * gender*region or education/gender/owns_car, so lists of effects compare as plain strings. The
 * estimated means table takes its rows from the effects control, and one test checks how those
 * rows and their edits follow changes to the effects.
 */
package com.obvezo.ui.swing.common.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.ui.swing.ExampleDialog;
import com.obvezo.ui.swing.common.effect.EffectHelper;
import com.obvezo.ui.swing.common.field.MultiFieldProvider;
import com.obvezo.ui.swing.control.SourceFieldsBrowser;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListModel;

import org.junit.Rule;
import org.junit.Test;

/**
 * The effect controls of the example's effects page, and the estimated means table that takes its terms from them.
 */
@Copyright
public class EffectsTest {

	@Rule
	public final ExampleDialog dialog = new ExampleDialog();

	/** Selects fields in the effects page's source fields browser. */
	private void select(String... fieldNames) {
		// The effectSource browser is the field source for every effect control these tests press
		// buttons on.
		JList<?> fields = ((SourceFieldsBrowser) dialog.controlManager.getUIElement("effectSource")).getFieldList();
		ListModel<?> model = fields.getModel();
		List<Integer> indices = new ArrayList<Integer>();
		for (int index = 0; index < model.getSize(); index++) {
			// Matches by the element's string form, so a model element counts as a field only if
			// it converts to the field's name.
			if (Arrays.asList(fieldNames).contains(String.valueOf(model.getElementAt(index)))) {
				indices.add(index);
			}
		}
		// Fails the test when a requested name is missing, instead of going on with a shorter
		// selection.
		assertEquals(fieldNames.length, indices.size());
		fields.setSelectedIndices(indices.stream().mapToInt(Integer::intValue).toArray());
	}

	/** Presses the button with the text that comes at the position under the component. */
	private static void press(JComponent root, String text, int position) {
		List<AbstractButton> found = new ArrayList<AbstractButton>();
		for (AbstractButton button : ExampleDialog.find(root, AbstractButton.class)) {
			if (text.equals(button.getText())) {
				found.add(button);
			}
		}
		// position counts matching buttons in find's order, so 0 picks the first and 1 the second,
		// as with the two Main Effects buttons under the rowEffects component.
		found.get(position).doClick();
	}

	/** The fields of each effect of a value, nested fields in brackets. */
	private static List<String> terms(Object effects) {
		List<String> terms = new ArrayList<String>();
		for (Object effect : (List<?>) effects) {
			List<?> fields = (List<?>) ((Structure) effect).getAttributeValue("Fields");
			List<?> levels = (List<?>) ((Structure) effect).getAttributeValue("NestingLevels");
			StringBuilder term = new StringBuilder();
			for (int index = 0; index < fields.size(); index++) {
				// The first field gets no separator; each later field is joined with / when its
				// nesting level is above 0 and with * otherwise, so education, gender and owns_car
				// with levels above 0 at indices 1 and 2 give education/gender/owns_car.
				term.append(index == 0 ? "" : ((Integer) levels.get(index)) > 0 ? "/" : "*").append(fields.get(index));
			}
			terms.add(term.toString());
		}
		return terms;
	}

	@Test(timeout = 20000)
	public void effectControlsBuildMainEffectsInteractionsAndNestedEffectsFromTheSelectedFields() throws Exception {
		ExampleDialog.onEdt(() -> {
			select("gender", "region");
			press(dialog.component("effects"), "Main Effects", 0);
			press(dialog.component("effects"), "Interaction", 0);
			press(dialog.component("effects"), "Main Effects", 0);
			// The first Main Effects adds gender and region and Interaction adds gender*region;
			// the second Main Effects adds no term already present, so three terms remain.
			assertEquals(Arrays.asList("gender", "region", "gender*region"), terms(dialog.control("effects").getControlValue("effects")));
			ExampleDialog.find(dialog.component("effects"), JList.class).get(0).setSelectedIndex(0);
			// Deleting the first row removes gender, leaving region and gender*region.
			press(dialog.component("effects"), "Delete", 0);
			select("education");
			// By * starts the custom effect with education, and Within ( ) then nests gender and
			// owns_car in it.
			press(dialog.component("customEffect"), "By *", 0);
			select("gender", "owns_car");
			press(dialog.component("customEffect"), "Within ( )", 0);
			assertEquals(Arrays.asList("education/gender/owns_car"),
					terms(Arrays.asList(dialog.control("customEffect").getControlValue("customEffect"))));
			press(dialog.component("customEffect"), "Add to Model", 0);
			// Adding to the model clears the custom effect.
			assertNull(dialog.control("customEffect").getControlValue("customEffect"));
			// the interaction is there already in another field order
			select("region");
			press(dialog.component("customEffect"), "By *", 0);
			select("gender");
			press(dialog.component("customEffect"), "By *", 0);
			// region*gender equals the existing gender*region term, so the stored list holds that
			// term only once.
			press(dialog.component("customEffect"), "Add to Model", 0);
			dialog.controlManager.storeControlValues();
			assertEquals(Arrays.asList("region", "gender*region", "education/gender/owns_car"), terms(dialog.feature.getProperty("effects")));
			return null;
		});
	}

	@Test(timeout = 20000)
	public void columnBuilderColumnsApplyTheirFieldFiltersAndProvideTheirFields() throws Exception {
		ExampleDialog.onEdt(() -> {
			// Taken before any effect is added, for comparison once the lists have rows.
			Dimension size = dialog.ui.getRootComponent().getPreferredSize();
			select("age", "gender");
			press(dialog.component("rowEffects"), "Main Effects", 0);
			press(dialog.component("rowEffects"), "Interaction", 0);
			press(dialog.component("rowEffects"), "Main Effects", 1);
			// Filling the effects page's list too checks that no effect list changes the preferred
			// size.
			press(dialog.component("effects"), "Main Effects", 0);
			// the effect lists' rows have a fixed height, so the pages keep their layout
			assertEquals(size, dialog.ui.getRootComponent().getPreferredSize());
			// rowEffects keeps only gender, so its field filter drops age and with it the
			// age*gender interaction, while columnEffects accepts both fields.
			assertEquals(Arrays.asList("gender"), terms(dialog.control("rowEffects").getControlValue("rowEffects")));
			assertEquals(Arrays.asList("age", "gender"), terms(dialog.control("columnEffects").getControlValue("columnEffects")));
			MultiFieldProvider columns = (MultiFieldProvider) dialog.control("rowEffects");
			// The rowEffects control gives the field names of both lists, chosen by property name.
			assertEquals(Arrays.asList("gender"), columns.getFieldNames("rowEffects"));
			assertEquals(Arrays.asList("age", "gender"), columns.getFieldNames("columnEffects"));
			dialog.controlManager.storeControlValues();
			assertEquals(Arrays.asList("gender"), terms(dialog.feature.getProperty("rowEffects")));
			return null;
		});
	}

	@Test(timeout = 20000)
	public void estimatedMeansRowsFollowTheTermsAndKeepTheEditsOfTermsThatStay() throws Exception {
		ExampleDialog.onEdt(() -> {
			JTable table = ((TableControlPanel) dialog.component("estimatedMeans")).getTable();
			List<Structure> effects = new ArrayList<Structure>();
			for (String fieldName : new String[] { "gender", "region", "education" }) {
				effects.add(EffectHelper.createEffectStructureFromFieldName(fieldName, "Effect"));
			}
			dialog.controlManager.setControlValue("effects", effects.subList(0, 2));
			assertEquals(Arrays.asList("gender", "region"), terms(rows(table)));
			// Column 0 renders the term by its field name and is read-only, while column 3 can be
			// edited.
			assertEquals("gender", ((JLabel) table.prepareRenderer(table.getCellRenderer(0, 0), 0, 0)).getText());
			assertFalse(table.isCellEditable(0, 0));
			assertTrue(table.isCellEditable(0, 3));
			JComboBox<?> contrastFields = (JComboBox<?>) table.getCellEditor(1, 3).getTableCellEditorComponent(table, null, false, 1, 3);
			// The contrast field editor of the region row offers only that row's field.
			assertEquals(1, contrastFields.getItemCount());
			assertEquals("region", contrastFields.getItemAt(0));
			// This edit of the gender row must survive the change of terms below.
			table.setValueAt(Boolean.FALSE, 0, 1);
			dialog.controlManager.setControlValue("effects", Arrays.asList(effects.get(2), effects.get(0)));
			// The kept gender row stays first with its edit, region's row is dropped and
			// education's row follows, even though education comes first in the new effects value.
			assertEquals(Arrays.asList("gender", "education"), terms(rows(table)));
			assertEquals(Boolean.FALSE, table.getValueAt(0, 1));
			dialog.controlManager.storeControlValues();
			Structure stored = (Structure) ((List<?>) dialog.feature.getProperty("estimatedMeans")).get(0);
			// No contrast field was chosen for gender, and the stored structure holds an empty
			// string for it.
			assertEquals("", stored.getAttributeValue("contrastField"));
			return null;
		});
	}

	@Test(timeout = 20000)
	public void theDeleteKeyDeletesNoRowOfATableWithoutADeleteButton() throws Exception {
		ExampleDialog.onEdt(() -> {
			JTable table = ((TableControlPanel) dialog.component("estimatedMeans")).getTable();
			dialog.controlManager.setControlValue("effects",
					Arrays.asList(EffectHelper.createEffectStructureFromFieldName("gender", "Effect")));
			table.setRowSelectionInterval(0, 0);
			KeyStroke delete = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
			// Runs the action bound to the Delete key in the table's maps, with a null event, as
			// the key press would.
			table.getActionMap().get(table.getInputMap().get(delete)).actionPerformed(null);
			// One row remains because this table has no delete button.
			assertEquals(1, table.getRowCount());
			return null;
		});
	}

	/**
	 * Column 0 of each row holds its term's effect structure, in the form terms reads.
	 */
	private static List<Object> rows(JTable table) {
		List<Object> terms = new ArrayList<Object>();
		for (int row = 0; row < table.getRowCount(); row++) {
			terms.add(table.getValueAt(row, 0));
		}
		return terms;
	}
}
