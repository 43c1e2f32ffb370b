/*
 * Tests the field choosers on the example dialog's data model. It checks which fields each chooser
 * offers through its role, storage, include and exclude filters. It also checks how fields move
 * between the source browser and the target lists by arrow buttons, by mouse drags and by set
 * values. Helpers select fields by name, copy list models into plain lists, and build mouse events
 * that go straight to the lists, so drag and drop runs through the dialog's drag adapters. Two
 * tests build extra choosers from specification XML through the UI factory, and one builds a
 * limited TargetFieldList by hand.
 */
package com.obvezo.ui.swing.control;

import static org.junit.Assert.assertEquals;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.extension.SpecificationElement;
import com.obvezo.core.extension.specification.SingleFieldChooserControlSpecification;
import com.obvezo.core.extension.specification.SourceFieldsBrowserSpecification;
import com.obvezo.framework.common.data.Field;
import com.obvezo.framework.common.data.FieldFilter;
import com.obvezo.framework.common.data.RoleType;
import com.obvezo.framework.ui.common.UICallbackRequest;
import com.obvezo.ui.common.control.ControlEvent;
import com.obvezo.ui.common.control.ControlListener;
import com.obvezo.ui.swing.ExampleDialog;
import com.obvezo.ui.swing.SwingUIFactory;
import com.obvezo.ui.swing.common.DialogUtil;
import com.obvezo.ui.swing.common.drag_drop.DragPane;
import com.obvezo.ui.swing.common.field.FieldList;
import com.obvezo.ui.swing.common.field.MultiFieldSelectionPanel;
import com.obvezo.ui.swing.common.field.MutableFieldListModel;
import com.obvezo.ui.swing.common.field.TargetFieldList;
import com.obvezo.ui.swing.common.field.TargetFieldListModel;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/**
 * The field choosers offer the stand-in data model's fields through their filters, and fields move between
 * the source browser and the target choosers by arrow buttons and by drag and drop.
 */
@Copyright
public class FieldChoosersTest {

	@Rule
	public final ExampleDialog dialog = new ExampleDialog();
	private FieldList source;

	@Before
	public void open() throws Exception {
		// The list is fetched on the event thread and handed back to the test thread through
		// onEdt's return value.
		source = ExampleDialog.onEdt(() -> ((SourceFieldsBrowser) dialog.controlManager.getUIElement("source")).getFieldList());
	}

	/**
	 * Copies any ListModel in index order. Combo box models are ListModels too, so the same helper
	 * reads the weight combo.
	 */
	private static List<Object> items(ListModel<?> model) {
		List<Object> items = new ArrayList<Object>();
		for (int index = 0; index < model.getSize(); index++) {
			items.add(model.getElementAt(index));
		}
		return items;
	}

	private FieldList list(String property) {
		return ((TargetFieldChooserControl) dialog.control(property)).getFieldList();
	}

	private Object value(String property) {
		return dialog.control(property).getControlValue(property);
	}

	/**
	 * Turns each name into its index in the list's own model and selects them all in one call, so
	 * the selection replaces any earlier one.
	 */
	private void select(FieldList list, String... fields) {
		int[] indices = new int[fields.length];
		for (int index = 0; index < fields.length; index++) {
			indices[index] = list.getFieldListModel().findElementIndex(fields[index]);
		}
		list.setSelectedIndices(indices);
	}

	/** Drags the selected fields of a list with the mouse and drops them at the bottom of the target list. */
	private void drag(FieldList from, FieldList to) {
		// getSelectedIndex gives the lowest selected index, so a multi-field drag starts on the
		// first selected cell. The press lands 5 pixels in from its left edge and halfway down.
		Rectangle cell = from.getCellBounds(from.getSelectedIndex(), from.getSelectedIndex());
		Point start = new Point(cell.x + 5, cell.y + cell.height / 2);
		Rectangle visible = to.getVisibleRect();
		// The drop point is 2 pixels above the bottom of the target's visible area, below its last
		// cell, so dropped fields go to the end.
		Point end = new Point(visible.x + 5, visible.y + visible.height - 2);
		// Every event goes to the source list, so the drop point is converted into the source
		// list's coordinates, even when it lies over another list.
		Point endInFrom = SwingUtilities.convertPoint(to, end, from);
		mouse(from, MouseEvent.MOUSE_PRESSED, start);
		// A short 10-pixel move from the press comes first, so the drag begins on the pressed cell
		// before the pointer jumps to the drop point.
		mouse(from, MouseEvent.MOUSE_DRAGGED, new Point(start.x + 10, start.y));
		mouse(from, MouseEvent.MOUSE_DRAGGED, endInFrom);
		mouse(from, MouseEvent.MOUSE_RELEASED, endInFrom);
	}

	/**
	 * Builds one button-1 mouse event with click count 1 and the point's screen position. The
	 * event goes straight to the list, with no real pointer involved.
	 */
	private static void mouse(FieldList list, int id, Point point) {
		Point onScreen = new Point(point);
		SwingUtilities.convertPointToScreen(onScreen, list);
		list.dispatchEvent(new MouseEvent(list, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, point.x,
				point.y, onScreen.x, onScreen.y, 1, false, MouseEvent.BUTTON1));
	}

	@Test(timeout = 20000)
	public void choosersOfferTheFilteredFieldsAndArrowButtonsMoveThem() throws Exception {
		ExampleDialog.onEdt(() -> {
			// The source browser lists all ten fields of the model in model order.
			assertEquals(Arrays.asList("age", "gender", "income", "education", "region", "visit_date", "owns_car",
					"churn", "spend", "id"), items(source.getModel()));
			JComboBox<?> weight = (JComboBox<?>) ((SingleFieldChooserControl) dialog.control("weightField")).getLayoutComponent();
			// The leading empty entry lets the weight combo hold no field. Only age, income,
			// visit_date and spend pass its filter.
			assertEquals(Arrays.asList("", "age", "income", "visit_date", "spend"), items(weight.getModel()));
			MultiFieldSelectionPanel subjects = ExampleDialog.find(dialog.ui.getRootComponent(),
					MultiFieldSelectionPanel.class).get(0);
			assertEquals(Arrays.asList("gender", "education", "region", "owns_car", "churn", "id"),
					items(subjects.getList().getModel()));

			FieldAllocatorPanel allocator = (FieldAllocatorPanel) dialog.controlManager.getUIElement("allocator");
			List<FieldChooserArrowButton> arrows = ExampleDialog.find(allocator, FieldChooserArrowButton.class);
			// Arrows are taken in component order: the target chooser's arrow first and the inputs
			// chooser's arrow second.
			FieldChooserArrowButton targetArrow = arrows.get(0);
			FieldChooserArrowButton inputsArrow = arrows.get(1);
			select(source, "age", "gender", "income");
			inputsArrow.doClick();
			assertEquals(Arrays.asList("age", "gender", "income"), value("inputs"));
			select(source, "spend");
			targetArrow.doClick();
			assertEquals("spend", value("target"));
			// back from the target list once it has the focus
			list("inputs").dispatchEvent(new FocusEvent(list("inputs"), FocusEvent.FOCUS_GAINED));
			select(list("inputs"), "gender");
			inputsArrow.doClick();
			assertEquals(Arrays.asList("age", "income"), value("inputs"));
			// All ten fields are still in the source, so choosing a field does not take it out of
			// the source browser.
			assertEquals(10, source.getModel().getSize());

			// the standalone arrow button finds its lists by their IDs; its target takes continuous fields only
			ArrowButton offsetArrow = null;
			// The loop keeps the last arrow named offsetArrow among all ArrowButtons in the
			// dialog.
			for (ArrowButton arrow : ExampleDialog.find(dialog.ui.getRootComponent(), ArrowButton.class)) {
				offsetArrow = "offsetArrow".equals(arrow.getName()) ? arrow : offsetArrow;
			}
			FieldList effectSource = ((SourceFieldsBrowser) dialog.controlManager.getUIElement("effectSource")).getFieldList();
			select(effectSource, "gender");
			// Gender alone is not continuous, so the click moves nothing and offsetField stays
			// null.
			offsetArrow.doClick();
			assertEquals(null, value("offsetField"));
			select(effectSource, "age", "gender");
			// With age and gender both selected, only age passes the continuous filter, so it
			// becomes the offset field.
			offsetArrow.doClick();
			assertEquals("age", value("offsetField"));
			return null;
		});
	}

	@Test(timeout = 20000)
	public void dragAndDropMovesFieldsBetweenTheLists() throws Exception {
		ExampleDialog.onEdt(() -> {
			// a drop of the source list on itself changes nothing
			List<Object> fields = items(source.getModel());
			select(source, "age");
			// Dropping on the source list itself leaves its contents and order as they were.
			drag(source, source);
			assertEquals(fields, items(source.getModel()));
			select(source, "age");
			drag(source, list("inputs"));
			assertEquals(Arrays.asList("age"), value("inputs"));
			select(source, "gender", "income");
			// Both selected fields move even though the drag starts only on the first selected
			// cell. They are appended after age.
			drag(source, list("inputs"));
			assertEquals(Arrays.asList("age", "gender", "income"), value("inputs"));
			// a move within the list puts the field where it is dropped
			select(list("inputs"), "age");
			drag(list("inputs"), list("inputs"));
			// Age is dropped below the last cell, so it moves from the front to the end: gender,
			// income, age.
			assertEquals(Arrays.asList("gender", "income", "age"), value("inputs"));
			select(list("inputs"), "age");
			// Moving a field to the target list also takes it out of the inputs.
			drag(list("inputs"), list("target"));
			assertEquals("age", value("target"));
			assertEquals(Arrays.asList("gender", "income"), value("inputs"));
			// a single-field target takes no more than one field
			select(source, "spend", "churn");
			// Two fields cannot go into a single-field target, so the drop is refused and the
			// target stays age.
			drag(source, list("target"));
			assertEquals("age", value("target"));
			select(list("inputs"), "income");
			// Dragging a field back onto the source removes it from the inputs.
			drag(list("inputs"), source);
			assertEquals(Arrays.asList("gender"), value("inputs"));
			return null;
		});
	}

	@Test(timeout = 20000)
	public void aFullLimitedListTakesNoMoreFieldsButItsOwnFieldsStillMove() throws Exception {
		ExampleDialog.onEdt(() -> {
			// The second argument caps the list. The asserts below show that a list holding two
			// fields refuses a third.
			TargetFieldList limited = new TargetFieldList(dialog.support.getSystemResourceProvider(), 2, null, null, null);
			TargetFieldListModel model = new TargetFieldListModel();
			limited.setModel(model);
			model.setDataModelProvider(dialog.controlManager.getDataModelProvider());
			model.setFieldNames(Arrays.asList("age", "gender"));
			// The list is added to the frame and packed so it has the cell bounds and visible
			// rectangle that drag needs.
			dialog.frame.add(limited, BorderLayout.SOUTH);
			dialog.frame.pack();
			// Adapters on the frame's glass pane carry the drag across lists, so this new list
			// must be registered before anything can be dropped on it.
			DialogUtil.addDragAdapters((DragPane) dialog.frame.getGlassPane(), limited);
			select(source, "income");
			// The list is already full, so the income drop is refused and the model keeps age and
			// gender.
			drag(source, limited);
			assertEquals(Arrays.asList("age", "gender"), items(model));
			select(limited, "age");
			// A move within a full list is still allowed, because it adds no field: age goes to
			// the end.
			drag(limited, limited);
			assertEquals(Arrays.asList("gender", "age"), items(model));
			return null;
		});
	}

	@Test(timeout = 20000)
	public void storageRoleIncludeAndExcludeFiltersComeFromTheSpecification() throws Exception {
		SwingUIFactory factory = (SwingUIFactory) dialog.support.getUIFactory();
		List<Object> focusable = new ArrayList<Object>();
		// Builds a browser from XML. It offers input-role fields with integer or string storage,
		// minus any field already chosen as an input.
		SourceFieldsBrowser browser = ExampleDialog.onEdt(() -> (SourceFieldsBrowser) factory.newSourceFieldsBrowserControl(
				(SourceFieldsBrowserSpecification) spec("<SourceFieldsBrowser id='s2' role='input' storage='integer string' excludes='inputs'/>"),
				dialog.controlManager, dialog.support.newSwingResourceProvider("com.obvezo.example"), focusable));
		// Builds a weight chooser that offers only the names in the inputs property, and of those
		// only fields with real storage.
		SingleFieldChooserControl weight = ExampleDialog.onEdt(() -> (SingleFieldChooserControl) factory.newSingleFieldChooserControl(
				(SingleFieldChooserControlSpecification) spec("<SingleFieldChooserControl property='weightField' includes='inputs' storage='real'/>"),
				dialog.controlManager, dialog.support.newSwingResourceProvider("com.obvezo.example"), focusable));
		ExampleDialog.onEdt(() -> {
			assertEquals(Arrays.asList("age", "gender", "education", "region", "owns_car"), items(browser.getFieldListModel()));
			// Inputs are empty here, so the chooser offers only the empty entry.
			assertEquals(Arrays.asList(""), items(((JComboBox<?>) weight.getLayoutComponent()).getModel()));
			// The new inputs include ghost, a name the data model lacks.
			dialog.control("inputs").setControlValue("inputs", Arrays.asList("age", "income", "ghost", "gender"));
			// Age and gender are now inputs, so the excludes filter takes them out of the browser.
			assertEquals(Arrays.asList("education", "region", "owns_car"), items(browser.getFieldListModel()));
			// an included name the data model does not know passes the filters
			assertEquals(Arrays.asList("", "income", "ghost"), items(((JComboBox<?>) weight.getLayoutComponent()).getModel()));
			return null;
		});
	}

	@Test(timeout = 20000)
	public void aRoleFilterAppliesToTheIncludedFieldsOnlyWhenItIsEnabled() throws Exception {
		ExampleDialog.onEdt(() -> {
			dialog.control("inputs").setControlValue("inputs", Arrays.asList("age", "income"));
			// A list model whose fields come only from the inputs property.
			MutableFieldListModel model = new MutableFieldListModel(dialog.controlManager, Arrays.asList("inputs"), null);
			model.setDataModelProvider(dialog.controlManager.getDataModelProvider());
			model.setRoleFieldFilter(new FieldFilter() {
				public boolean include(Field field) {
					return field.getFieldRole() == RoleType.target;
				}
			});
			// The role filter is set but not yet enabled, so both input fields still show.
			assertEquals(Arrays.asList("age", "income"), items(model));
			model.setEnableRoleFieldFilter(true);
			// Enabling the filter alone does not change the contents; refreshContents applies it.
			// The result is empty because neither age nor income is a target.
			model.refreshContents();
			assertEquals(Arrays.asList(), items(model));
			return null;
		});
	}

	/**
	 * Parses specification XML from a string read as UTF-8, with com.obvezo.example as the second
	 * argument to readSpecification.
	 */
	private static SpecificationElement spec(String xml) throws Exception {
		return SpecificationElement.readSpecification(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), "com.obvezo.example");
	}

	@Test(timeout = 20000)
	public void valueControlsFollowTheirFieldChooser() throws Exception {
		ExampleDialog.onEdt(() -> {
			dialog.control("weightValue").setControlValue("weightValue", "2.5");
			dialog.control("weightField").setControlValue("weightField", "income");
			// Choosing a different weight field clears the weight value control that follows it,
			// so 2.5 becomes an empty string.
			assertEquals("", value("weightValue"));
			dialog.control("target").setControlValue("target", "spend");
			List<UICallbackRequest> requests = dialog.session().getUICallbackRequests();
			// Choosing a target sends the session a getFieldValues callback request naming that
			// field. The test reads the newest request, at the end of the list.
			UICallbackRequest request = requests.get(requests.size() - 1);
			assertEquals("getFieldValues", request.getType());
			assertEquals("spend", request.getProperty("Field"));
			return null;
		});
	}

	@Test(timeout = 20000)
	public void aListOfAnyNumberOfFieldsTellsItsListenersOfASelection() throws Exception {
		ExampleDialog.onEdt(() -> {
			dialog.control("inputs").setControlValue("inputs", Arrays.asList("age", "income"));
			List<String> selections = new ArrayList<String>();
			dialog.control("inputs").addControlListener(new ControlListener() {
				public void controlValueChanged(ControlEvent event) {
				}

				public void controlSelectionChanged(ControlEvent event) {
					// Only selection events are recorded, so setting the value beforehand adds
					// nothing to the list.
					selections.add(event.getPropertyName());
				}
			});
			select(list("inputs"), "income");
			// Exactly one selection event comes, and it carries the property name inputs.
			assertEquals(Arrays.asList("inputs"), selections);
			return null;
		});
	}
}
