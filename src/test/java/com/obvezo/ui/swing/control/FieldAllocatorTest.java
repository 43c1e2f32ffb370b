/*
 * Tests the field allocator. With predefined roles (customRoles false), the role choosers are
 * filled from the data model's field roles. With custom roles they keep the user's fields, and a
 * user move through an arrow button switches to custom roles. Data model changes go through
 * StubDataModelProvider, using models read from text. The tests then compare the source browser
 * and each chooser's value. The last test sets flushUserFieldSelectionOnDataModelChange on the
 * application properties before it builds its own UI, so the UI drops chosen fields the new model
 * lacks.
 */
package com.obvezo.ui.swing.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.FrameworkApplicationSupportImpl;
import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.example.ExampleHost;
import com.obvezo.stubs.StubDataModel;
import com.obvezo.stubs.StubDataModelProvider;
import com.obvezo.ui.common.control.ControlManager;
import com.obvezo.ui.swing.ExampleDialog;
import com.obvezo.ui.swing.FrameworkSwingSupportImpl;
import com.obvezo.ui.swing.common.SwingFeatureUI;
import com.obvezo.ui.swing.common.field.MutableFieldListModel;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;

/**
 * The field allocator panel assigns the fields to the roles of its choosers and follows the host's data model
 * changes.
 */
@Copyright
public class FieldAllocatorTest {

	/** A data model where age has no measurement level, income and churn are gone and score is new. */
	private static final String CHANGED = "age, , unknown, input, integer\ngender, , nominal, input, string\n"
			+ "score, , continuous, target, real\nspend, , continuous, target, real\n";
	/** A data model with one target field. */
	private static final String SMALL = "age, , continuous, input, integer\nregion, , nominal, input, string\n"
			+ "spend, , continuous, target, real\n";

	@Rule
	public final ExampleDialog dialog = new ExampleDialog();

	/**
	 * Reads the value the control currently holds, not the feature's stored property. Edits here
	 * are never stored, so the control is the only place they show up.
	 */
	private static Object value(ControlManager manager, String property) {
		return manager.getControl(property).getControlValue(property);
	}

	private static void set(ControlManager manager, String property, Object value) {
		manager.getControl(property).setControlValue(property, value);
	}

	/**
	 * Each line of the text is one field: name, an empty column, measurement level, role and
	 * storage. Replacing the provider's model is the change the allocator and source browser react
	 * to.
	 */
	private static void replaceDataModel(ControlManager manager, String fields) throws Exception {
		((StubDataModelProvider) manager.getDataModelProvider())
				.setDataModel(StubDataModel.read(new ByteArrayInputStream(fields.getBytes(StandardCharsets.UTF_8))));
	}

	/**
	 * Copies the source browser's model in index order so it can be compared with a List by
	 * assertEquals.
	 */
	private static List<String> sourceFields(ControlManager manager) {
		MutableFieldListModel model = ((SourceFieldsBrowser) manager.getUIElement("source")).getFieldListModel();
		List<String> names = new ArrayList<String>();
		for (int index = 0; index < model.getSize(); index++) {
			names.add(model.getElementAt(index));
		}
		return names;
	}

	@Test(timeout = 20000)
	public void predefinedRolesAssignFieldsAndAUserChangeMakesThemCustom() throws Exception {
		ControlManager manager = dialog.controlManager;
		ExampleDialog.onEdt(() -> {
			set(manager, "inputs", Arrays.asList("age"));
			set(manager, "customRoles", false);
			// two target fields: the single target is not guessed
			assertNull(value(manager, "target"));
			// With predefined roles the "age" list set above is replaced. Inputs become the
			// model's input-role fields, in model order.
			assertEquals(Arrays.asList("age", "gender", "income", "education", "region", "visit_date", "owns_car"),
					value(manager, "inputs"));
			assertEquals("age", value(manager, "weightField"));
			assertEquals(Arrays.asList("gender", "education", "region", "owns_car", "churn", "id"), value(manager, "subjects"));
			set(manager, "customRoles", true);
			assertEquals("churn", value(manager, "target"));
			assertEquals(Arrays.asList("age"), value(manager, "inputs"));
			assertEquals("", value(manager, "weightField"));
			assertEquals(new ArrayList<String>(), value(manager, "subjects"));

			set(manager, "customRoles", false);
			FieldAllocatorPanel allocator = (FieldAllocatorPanel) manager.getUIElement("allocator");
			// Selects spend by its index in the source model. The allocator's first arrow button
			// is the one that feeds the target chooser.
			allocator.getSourceList().setSelectedIndex(sourceFields(manager).indexOf("spend"));
			ExampleDialog.find(allocator, FieldChooserArrowButton.class).get(0).doClick();
			assertEquals("spend", value(manager, "target"));
			// A user move through the arrow turns customRoles back on, even though it was set to
			// false just before.
			assertEquals(true, value(manager, "customRoles"));
			return null;
		});
	}

	@Test(timeout = 20000)
	public void aDataModelChangeKeepsCustomFieldsAndReassignsPredefinedRoles() throws Exception {
		ControlManager manager = dialog.controlManager;
		ExampleDialog.onEdt(() -> {
			set(manager, "inputs", Arrays.asList("age", "gender", "income"));
			set(manager, "weightField", "income");
			// CHANGED drops income and churn, adds score and gives age an unknown measurement
			// level.
			replaceDataModel(manager, CHANGED);
			assertEquals(Arrays.asList("age", "gender", "score", "spend"), sourceFields(manager));
			// fields the new model lacks stay; fields that fail the chooser's filter leave
			assertEquals("churn", value(manager, "target"));
			// Income stays although the new model lacks it. Age leaves because its unknown level
			// now fails the inputs chooser's filter.
			assertEquals(Arrays.asList("gender", "income"), value(manager, "inputs"));
			assertEquals("income", value(manager, "weightField"));

			set(manager, "customRoles", false);
			// SMALL has a single target field, spend, so predefined roles can take it as the
			// target. With the two targets of the first test, the target stayed null.
			replaceDataModel(manager, SMALL);
			assertEquals("spend", value(manager, "target"));
			assertEquals(Arrays.asList("age", "region"), value(manager, "inputs"));
			assertEquals("age", value(manager, "weightField"));
			// Region is the only field in SMALL that the subjects chooser's filter still offers.
			assertEquals(Arrays.asList("region"), value(manager, "subjects"));
			return null;
		});
	}

	@Test(timeout = 20000)
	public void flushUserFieldSelectionOnDataModelChangeClearsMissingFields() throws Exception {
		// Builds a separate feature and UI so the flag is set on the application properties before
		// newSwingUI creates the control manager.
		FeatureImpl feature = ExampleHost.loadFeature();
		((FrameworkApplicationSupportImpl) feature.getSession().getApplication().getFrameworkApplicationSupport())
				.getApplicationProperties().setProperty("flushUserFieldSelectionOnDataModelChange", Boolean.TRUE);
		// The UI is built on the event thread. onEdt hands the lambda's control manager back to
		// the test thread.
		ControlManager manager = ExampleDialog.onEdt(() -> ((SwingFeatureUI) FrameworkSwingSupportImpl
				.newFrameworkSwingSupport(feature.getSession()).newSwingUI(feature)).getControlManager());
		ExampleDialog.onEdt(() -> {
			set(manager, "inputs", Arrays.asList("age", "gender", "income", "spend"));
			set(manager, "weightField", "income");
			replaceDataModel(manager, CHANGED);
			// Unlike the previous test, churn does not survive the change: the flag clears chosen
			// fields the new model lacks.
			assertNull(value(manager, "target"));
			// Income goes because the model lacks it, and age because its level fails the filter.
			// Gender and spend stay, in their chosen order.
			assertEquals(Arrays.asList("gender", "spend"), value(manager, "inputs"));
			// The cleared weight field reads as an empty string, while the cleared target above
			// reads as null.
			assertEquals("", value(manager, "weightField"));
			return null;
		});
	}
}
