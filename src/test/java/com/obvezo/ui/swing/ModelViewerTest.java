package com.obvezo.ui.swing;

import static com.obvezo.ui.swing.ExampleDialog.find;
import static com.obvezo.ui.swing.ExampleDialog.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvezo.example.ExampleHost;
import com.obvezo.framework.ui.swing.SwingUIEvent;
import com.obvezo.ui.swing.control.CFAnnotationsPanel;
import com.obvezo.ui.swing.control.ModelViewerPanel;
import com.obvezo.ui.swing.control.TabbedSelectorPanel;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Job 14: the model viewer panel shows the model of its container and writes the edited model back on apply;
 * the annotations page edits the annotation properties.
 */
public class ModelViewerTest {

	private ExampleDialog dialog;

	@Before
	public void open() throws Exception {
		dialog = new ExampleDialog();
	}

	@After
	public void close() throws Exception {
		dialog.close();
	}

	@Test(timeout = 20000)
	public void showsTheContainersModelAndWritesTheEditedModelBackOnApply() throws Exception {
		ModelViewerPanel panel = (ModelViewerPanel) dialog.controlManager.getUIElement("modelPage");
		assertEquals("No model is available.", onEdt(() -> find(panel, JTextArea.class).get(0).getText()));
		onEdt(() -> {
			ExampleHost.setModel(dialog.feature);
			return null;
		});
		JTextArea viewer = onEdt(() -> find(panel, JTextArea.class).get(0));
		assertTrue(onEdt(viewer::getText).contains("A small tree model"));
		onEdt(() -> {
			viewer.setText(viewer.getText().replace("A small tree model", "An edited model"));
			dialog.ui.onSwingUIEvent(new SwingUIEvent(viewer, SwingUIEvent.EventType.apply));
			return null;
		});
		try (InputStream content = dialog.feature.getContainer("model").getContentFromInputStream()) {
			assertTrue(new String(content.readAllBytes(), StandardCharsets.UTF_8).contains("An edited model"));
		}
	}

	@Test(timeout = 20000)
	public void annotationsPageWritesTheAnnotationProperties() throws Exception {
		TabbedSelectorPanel tabs = (TabbedSelectorPanel) dialog.controlManager.getUIElement("tabs");
		CFAnnotationsPanel annotations = find(tabs, CFAnnotationsPanel.class).get(0);
		assertEquals("Annotations", tabs.getTitleAt(tabs.indexOfComponent(annotations)));
		onEdt(() -> {
			find(annotations, JTextField.class).get(0).setText("Churn model");
			find(annotations, JTextArea.class).get(0).setText("Built by the annotations test");
			dialog.controlManager.storeControlValues();
			return null;
		});
		assertEquals("Churn model", dialog.feature.getProperty("pasw.annotation_name"));
		assertEquals("Built by the annotations test", dialog.feature.getProperty("pasw.annotation"));
	}
}
