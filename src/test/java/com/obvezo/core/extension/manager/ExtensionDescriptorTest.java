/*
 * Checks the example extension's descriptor, reached through ExampleDialog.extension, and the
 * Swing resource provider created for the same extension ID. The first test resolves an action's
 * class name to a class and checks an unknown class name and an unknown action name. The second
 * test looks up labels, tooltips, access keys and image URLs, some of which are expected from the
 * framework rather than the extension. It ends with a bundle lookup that has to skip a bundle name
 * that does not exist.
 */
package com.obvezo.core.extension.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.ResourceBundleManager;
import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.example.CountFieldsAction;
import com.obvezo.example.ExampleHost;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.swing.ExampleDialog;
import com.obvezo.ui.swing.FrameworkSwingSupportImpl;

import java.awt.event.KeyEvent;
import java.util.Locale;

import org.junit.Test;

/**
 * The example's extension descriptor: its actions, classes and resources with the framework's bundle behind them.
 */
@Copyright
public class ExtensionDescriptorTest {

	@Test(timeout = 20000)
	public void actionsFeaturesAndClassesComeFromTheSpecification() throws Exception {
		ExtensionDescriptor extension = ExampleDialog.extension(ExampleHost.loadFeature());
		// The class name in the countFields action descriptor must resolve to CountFieldsAction
		// itself, not just to a class with the same name.
		assertSame(CountFieldsAction.class, extension.getExtensionClass(extension.getActionDescriptor("countFields").getClassName()));
		// An unknown class name throws ClassNotFoundException instead of returning null.
		assertThrows(ClassNotFoundException.class, () -> extension.getExtensionClass("com.obvezo.example.NoSuchAction"));
		// An action ID with no action descriptor gives null.
		assertNull(extension.getActionDescriptor("example"));
	}

	@Test(timeout = 20000)
	public void resourcesFallBackToTheFrameworkBundle() throws Exception {
		FeatureImpl feature = ExampleHost.loadFeature();
		SwingResourceProvider resources = FrameworkSwingSupportImpl.newFrameworkSwingSupport(feature.getSession())
				.createExtensionResourceProvider(ExampleHost.EXTENSION_ID);
		assertEquals("Method", resources.getLabel("method"));
		assertEquals("The name of the model the feature builds", resources.getTooltip("modelName"));
		// getAccessKey gives a boxed key code, so it is unboxed here to compare it with VK_F.
		assertEquals(KeyEvent.VK_F, (int) resources.getAccessKey("countFields"));
		// An enumeration value's key that has no access key gives null rather than a default key.
		assertNull(resources.getAccessKey("method.linear"));
		assertEquals("New", resources.getLabel("Selection.insert"));
		assertTrue(resources.getImageURL("logo").toString().endsWith("com/obvezo/example/logo.png"));
		// This name resolves to a down_arrow.png image outside the example's package, so it comes
		// from the framework's resources.
		assertTrue(resources.getImageURL("IDS_DOWN_ARROW_IMAGE").toString().endsWith("down_arrow.png"));
		assertNull(resources.getImageURL("method"));
		// The system provider does not see the extension's keys, so "method" has no label there.
		assertNull(resources.getSystemResourceProvider().getLabel("method"));
		ResourceBundleManager bundles = ExampleDialog.extension(feature).getResourceBundleManager();
		// Bundle names are tried in order: the first has no bundle, so the lookup goes on to the
		// example bundle and finds "Method".
		assertEquals("Method", bundles.getString(new String[] { "no.such.Bundle", "com.obvezo.example.example" }, "method.label", Locale.ENGLISH));
	}
}
