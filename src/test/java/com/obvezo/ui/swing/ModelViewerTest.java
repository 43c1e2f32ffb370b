/*
 * Exercises the model viewer panel that is the "modelPage" element. It shows the text of the
 * feature's "model" container, which ExampleHost.setModel fills, and on an apply event it writes
 * the edited text back. Edits and apply events run on the event thread. The second test launches a
 * new feature from the model and checks the session's callback requests and the viewer's selection
 * getters. It then swaps in a segmented model to check the split string that a launch sends. The
 * third test writes the annotation fields through storeControlValues.
 */
package com.obvezo.ui.swing;

import static com.obvezo.ui.swing.ExampleDialog.click;
import static com.obvezo.ui.swing.ExampleDialog.find;
import static com.obvezo.ui.swing.ExampleDialog.onEdt;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.container.DefaultContainer;
import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.example.ExampleHost;
import com.obvezo.framework.ui.common.UICallbackRequest;
import com.obvezo.framework.ui.swing.SwingUIEvent;
import com.obvezo.ui.swing.control.CFAnnotationsPanel;
import com.obvezo.ui.swing.control.ModelViewerPanel;
import com.obvezo.ui.swing.control.TabbedSelectorPanel;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;

/**
 * The model viewer panel shows the model of its container and writes the edited model back on apply (the
 * last edit that parsed); it launches a feature of the model, gives the viewer's help topic as native help and
 * the viewer's user selection; the annotations page edits the annotation properties.
 */
@Copyright
public class ModelViewerTest {

	/**
	 * A fresh dialog is opened before each test and every window is disposed after it.
	 */
	@Rule
	public final ExampleDialog dialog = new ExampleDialog();

	@Test(timeout = 20000)
	public void showsTheContainersModelAndWritesTheEditedModelBackOnApply() throws Exception {
		ModelViewerPanel panel = (ModelViewerPanel) dialog.controlManager.getUIElement("modelPage");
		// Before setModel the container holds no model, so the viewer shows this message.
		assertEquals("No model is available.", onEdt(() -> find(panel, JTextArea.class).get(0).getText()));
		onEdt(() -> {
			ExampleHost.setModel(dialog.feature);
			return null;
		});
		JTextArea viewer = onEdt(() -> find(panel, JTextArea.class).get(0));
		assertTrue(onEdt(viewer::getText).contains("A small tree model"));
		onEdt(() -> {
			// This first edit only changes the description, so its text still parses when applied.
			viewer.setText(viewer.getText().replace("A small tree model", "An edited model"));
			dialog.ui.onSwingUIEvent(new SwingUIEvent(viewer, SwingUIEvent.EventType.apply));
			return null;
		});
		onEdt(new Callable<Void>() {
			public Void call() {
				// Removing the closing tag makes the text unparsable. The stored model must still
				// be the first edit, so a failed apply leaves the container alone.
				viewer.setText(viewer.getText().replace("</PMML>", ""));
				dialog.ui.onSwingUIEvent(new SwingUIEvent(viewer, SwingUIEvent.EventType.apply));
				return null;
			}
		});
		try (InputStream content = dialog.feature.getContainer("model").getContentFromInputStream()) {
			String model = new String(content.readAllBytes(), StandardCharsets.UTF_8);
			// Both must hold: the first apply's edit was written, and the second apply, which
			// lacked the closing tag, was not.
			assertTrue(model.contains("An edited model") && model.contains("</PMML>"));
		}
	}

	@Test(timeout = 20000)
	public void launchesAFeatureOfTheModelAndGivesTheViewersHelpAndSelection() throws Exception {
		final ModelViewerPanel panel = (ModelViewerPanel) dialog.controlManager.getUIElement("modelPage");
		final TabbedSelectorPanel tabs = (TabbedSelectorPanel) dialog.controlManager.getUIElement("tabs");
		onEdt(new Callable<Void>() {
			public Void call() throws Exception {
				ExampleHost.setModel(dialog.feature);
				// Selecting the model tab makes the viewer the active panel, so helpRequested
				// gives the viewer's topic.
				tabs.setSelectedComponent(panel);
				dialog.support.helpRequested(dialog.ui);
				click(panel, "Launch");
				JTextArea viewer = find(panel, JTextArea.class).get(0);
				// The selection runs from the start of the node with score 1 up to its end tag;
				// the selection getters below read it.
				viewer.select(viewer.getText().indexOf("<Node score=\"1\">"), viewer.getText().indexOf("</Node>"));
				return null;
			}
		});
		Callable<Void> waitForHelp = new Callable<Void>() {
			public Void call() {
				return null;
			}
		};
		// Two empty calls act as event-thread barriers, as waitForEdt does in HelpTest, because
		// help is handed on later.
		onEdt(waitForHelp);
		onEdt(waitForHelp);
		assertEquals(Collections.singletonList("com.obvezo.example:TreeModel.htm"), dialog.session().getNativeHelpTopics());
		List<UICallbackRequest> requests = dialog.session().getUICallbackRequests();
		// Launch adds two requests, and the last two in the list must be newFeature and then
		// showWrappedFeature.
		UICallbackRequest newFeature = requests.get(requests.size() - 2);
		UICallbackRequest showWrappedFeature = requests.get(requests.size() - 1);
		assertEquals(Arrays.asList("newFeature", "showWrappedFeature"), Arrays.asList(newFeature.getType(), showWrappedFeature.getType()));
		FeatureImpl launched = (FeatureImpl) newFeature.getProperty("Feature");
		// The launched feature is a new one, its parent is the dialog's feature, and the show
		// request wraps the launched feature.
		assertNotSame(dialog.feature, launched);
		assertSame(dialog.feature, newFeature.getProperty("ParentFeature"));
		assertSame(launched, showWrappedFeature.getProperty("WrappedFeature"));
		// A plain tree model launch sends an empty split.
		assertEquals("", showWrappedFeature.getProperty("Split"));
		// The launched feature's model container must hold the same bytes as the dialog's.
		assertArrayEquals(dialog.feature.getContainer("model").getContentFromInputStream().readAllBytes(),
				launched.getContainer("model").getContentFromInputStream().readAllBytes());
		// For the selected node the getters give subsets {"1"}, all sets {"0", "1"} and data
		// values {"30"}.
		assertArrayEquals(new String[] { "1" }, panel.getUserSelectionSubsets());
		assertArrayEquals(new String[] { "0", "1" }, panel.getUserSelectiongAllsets());
		assertArrayEquals(new String[] { "30" }, panel.getUserSelectionDataValues());

		onEdt(new Callable<Void>() {
			public Void call() throws Exception {
				DefaultContainer segmented = new DefaultContainer(false);
				// The model has two segments: "north" with a single predicate, and "young south"
				// with an "and" of region south and age 30.
				segmented.setContentFromInputStream(new ByteArrayInputStream(("<PMML><MiningModel><Segmentation>"
						+ "<Segment id=\"north\"><SimplePredicate field=\"region\" operator=\"equal\" value=\"north\"/><TreeModel/></Segment>"
						+ "<Segment id=\"young south\"><CompoundPredicate booleanOperator=\"and\"><SimplePredicate field=\"region\" value=\"south\"/>"
						+ "<SimplePredicate field=\"age\" value=\"30\"/></CompoundPredicate><TreeModel/></Segment>"
						+ "</Segmentation></MiningModel></PMML>").getBytes(StandardCharsets.UTF_8)));
				dialog.feature.setContainer("model", segmented);
				JTextArea viewer = find(panel, JTextArea.class).get(0);
				// The caret is placed inside the "young south" segment's text, so Launch uses that
				// segment.
				viewer.setCaretPosition(viewer.getText().indexOf("young"));
				click(panel, "Launch");
				return null;
			}
		});
		// The request is read from the list obtained earlier. The split lists each predicate of
		// the chosen segment as field:value followed by a space.
		assertEquals("region:south age:30 ", requests.get(requests.size() - 1).getProperty("Split"));
	}

	@Test(timeout = 20000)
	public void annotationsPageWritesTheAnnotationProperties() throws Exception {
		TabbedSelectorPanel tabs = (TabbedSelectorPanel) dialog.controlManager.getUIElement("tabs");
		// The annotations page is found by type under the tabs; its title is checked through its
		// tab index.
		CFAnnotationsPanel annotations = find(tabs, CFAnnotationsPanel.class).get(0);
		assertEquals("Annotations", tabs.getTitleAt(tabs.indexOfComponent(annotations)));
		onEdt(() -> {
			// The first text field holds the name and the first text area holds the annotation;
			// storeControlValues then writes both to the feature.
			find(annotations, JTextField.class).get(0).setText("Churn model");
			find(annotations, JTextArea.class).get(0).setText("Built by the annotations test");
			dialog.controlManager.storeControlValues();
			return null;
		});
		assertEquals("Churn model", dialog.feature.getProperty("pasw.annotation_name"));
		assertEquals("Built by the annotations test", dialog.feature.getProperty("pasw.annotation"));
	}
}
