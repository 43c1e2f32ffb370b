/*
 * Runs the example extension outside a real host. loadFeature builds an application and session,
 * loads the extension's XML specification and creates the "example" feature over the default data
 * model. main then creates Swing support for that session and, on the event dispatch thread,
 * builds and shows the feature's dialog. Only after that does it give the feature its "model"
 * container, so any container set listener added while the UI was being built is told of it. OK
 * validates, applies, stores and prints; Cancel and closing the window just dispose the frame;
 * Help is passed to the support.
 */
package com.obvezo.example;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.container.DefaultContainer;
import com.obvezo.core.extension.exception.PaswSpecificationFormatError;
import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.core.extension.manager.ExtensionDescriptor;
import com.obvezo.core.property.DefaultProperties;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.SwingUIEvent;
import com.obvezo.stubs.StubApplication;
import com.obvezo.stubs.StubDataModel;
import com.obvezo.stubs.StubDataModelProvider;
import com.obvezo.stubs.StubSession;
import com.obvezo.ui.common.FeatureUI;
import com.obvezo.ui.swing.FrameworkSwingSupportImpl;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The example host: loads the example extension into the stand-in host and shows its feature's dialog with
 * OK (validates, hands the UI an apply event, then prints the feature's property values), Cancel and Help.
 */
@Copyright
public class ExampleHost {

	public static final String EXTENSION_ID = "com.obvezo.example";

	/**
	 * Builds the stand-in host (a session over the stand-in's data and the temporary folder as the server's
	 * file system), loads the example extension and makes its feature.
	 * 
	 * @return the feature
	 */
	public static FeatureImpl loadFeature() throws IOException, PaswSpecificationFormatError {
		StubApplication application = new StubApplication("Example host", new DefaultProperties());
		// The session uses English, UTF-8 and the directory named by the java.io.tmpdir system
		// property.
		StubSession session = new StubSession(application, Locale.ENGLISH, StandardCharsets.UTF_8,
				new File(System.getProperty("java.io.tmpdir")));
		// ExampleHost's class loader is used, so the specification must be on the same class path
		// as this class.
		ExtensionDescriptor extensionDescriptor = application.getFrameworkApplicationSupport().getExtensionManager()
				.loadExtension(EXTENSION_ID, ExampleHost.class.getClassLoader(), "com/obvezo/example/example.xml",
						"com.obvezo.example.example");
		StubDataModel dataModel = StubDataModel.readDefault();
		session.setDataModel(dataModel);
		return new FeatureImpl(extensionDescriptor.getFeatureDescriptor("example"), new StubDataModelProvider(dataModel), session);
	}

	/**
	 * Gives the feature the stand-in's model as its "model" container, as a host does once it has built the model.
	 */
	public static void setModel(FeatureImpl feature) throws IOException {
		DefaultContainer model = new DefaultContainer(false);
		// A plain, unkeyed container returns the whole model whatever key is asked for; if
		// /model.pmml is not on the class path, getResourceAsStream gives null and reading it
		// fails.
		model.setContentFromInputStream(ExampleHost.class.getResourceAsStream("/model.pmml"));
		feature.setContainer("model", model);
	}

	public static void main(String[] args) throws Exception {
		FeatureImpl feature = loadFeature();
		FrameworkSwingSupportImpl support = FrameworkSwingSupportImpl.newFrameworkSwingSupport(feature.getSession());
		// invokeAndWait blocks main until the dialog is built; an exception wrapped here reaches
		// main inside an InvocationTargetException.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					show(support, support.newSwingUI(feature), feature);
					setModel(feature);
				} catch (Exception exc) {
					throw new IllegalStateException(exc);
				}
			}
		});
	}

	private static void show(FrameworkSwingSupportImpl support, ExtensionObjectSwingUI ui, FeatureImpl feature) {
		JFrame frame = new JFrame("Example feature");
		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");
		JButton help = new JButton("Help");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				StringBuffer errors = new StringBuffer();
				// Failed validation fills errors, prints them and leaves the frame open so the
				// user can correct the input.
				if (support.validationRequested(ui, true, false, true, errors)) {
					ui.onSwingUIEvent(new SwingUIEvent(ok, SwingUIEvent.EventType.apply));
					((FeatureUI) ui).getControlManager().storeControlValues();
					// Printing comes after storeControlValues, so it shows the stored values;
					// every declared property is listed because the feature's constructor gave
					// each one a default.
					for (String name : feature.getFeatureDescriptor().getPropertyValueDescriptors().keySet()) {
						System.out.println(name + " = " + feature.getProperty(name));
					}
					frame.dispose();
				} else {
					System.out.println(errors);
				}
			}
		});
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				frame.dispose();
			}
		});
		help.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				support.helpRequested(ui);
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		buttons.add(ok);
		buttons.add(cancel);
		buttons.add(help);
		frame.add(ui.getRootComponent(), BorderLayout.CENTER);
		frame.add(buttons, BorderLayout.SOUTH);
		frame.getRootPane().setDefaultButton(ok);
		// Closing the window neither validates nor applies, the same as Cancel.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
	}
}
