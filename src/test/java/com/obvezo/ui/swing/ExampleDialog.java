package com.obvezo.ui.swing;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.FrameworkApplicationSupportImpl;
import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.core.extension.manager.ExtensionDescriptor;
import com.obvezo.example.ExampleHost;
import com.obvezo.stubs.StubSession;
import com.obvezo.ui.common.control.Control;
import com.obvezo.ui.common.control.ControlManager;
import com.obvezo.ui.swing.common.SwingFeatureUI;
import com.obvezo.ui.swing.control.AbstractSwingControl;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.rules.ExternalResource;

/**
 * Test fixture and JUnit rule: opens the example feature's dialog, as the example host builds it, in a frame before each
 * test and closes it after the test.
 */
@Copyright
public class ExampleDialog extends ExternalResource {

	public FeatureImpl feature;
	public FrameworkSwingSupportImpl support;
	public SwingFeatureUI ui;
	public ControlManager controlManager;
	public JFrame frame;

	@Override
	protected void before() throws Exception {
		feature = ExampleHost.loadFeature();
		support = FrameworkSwingSupportImpl.newFrameworkSwingSupport(feature.getSession());
		frame = new JFrame();
		// the window is built in the same event as the UI, as the example host does
		ui = onEdt(() -> {
			SwingFeatureUI featureUI = (SwingFeatureUI) support.newSwingUI(feature);
			frame.add(featureUI.getRootComponent());
			frame.pack();
			frame.setVisible(true);
			return featureUI;
		});
		controlManager = ui.getControlManager();
	}

	public StubSession session() {
		return (StubSession) feature.getSession();
	}

	public Control control(String propertyName) {
		return controlManager.getControl(propertyName);
	}

	/** The component that the control of the property lays out. */
	public JComponent component(String propertyName) {
		return ((AbstractSwingControl) control(propertyName)).getLayoutComponent();
	}

	/**
	 * Gives the example extension's descriptor, as the framework support of the feature's application loaded it.
	 * 
	 * @param feature a feature of the example extension
	 * @return the example extension's descriptor
	 */
	public static ExtensionDescriptor extension(FeatureImpl feature) {
		return ((FrameworkApplicationSupportImpl) feature.getSession().getApplication().getFrameworkApplicationSupport())
				.getExtensionManager().getExtensionDescriptor(ExampleHost.EXTENSION_ID);
	}

	/** Asks the question on the event thread every 50 ms, for 5 seconds at most, until it has an answer (else null). */
	public static <T> T waitFor(Callable<T> question) throws Exception {
		T answer = null;
		// 100 attempts × 50 ms gives 5 s; a null answer means not yet.
		for (int attempt = 0; answer == null && attempt < 100; attempt++) {
			Thread.sleep(50);
			answer = onEdt(question);
		}
		return answer;
	}

	/** Runs the task on the event thread and waits for its result. */
	public static <T> T onEdt(Callable<T> task) throws Exception {
		List<T> result = new ArrayList<T>();
		List<Exception> failure = new ArrayList<Exception>();
		// invokeAndWait must not be called on the event thread. Lists hold the outcome because the
		// lambda can only capture effectively final locals; a checked exception is rethrown on the
		// caller's thread, and a null result is returned as null.
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.add(task.call());
			} catch (Exception exc) {
				failure.add(exc);
			}
		});
		if (!failure.isEmpty()) {
			throw failure.get(0);
		}
		return result.get(0);
	}

	/** Every component of the given type under the root, depth first. */
	public static <T> List<T> find(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// The root itself is not included. A menu's items sit in its popup, not among its
		// components, so they are not found.
		for (Component component : root.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			}
			if (component instanceof Container) {
				found.addAll(find((Container) component, type));
			}
		}
		return found;
	}

	/**
	 * Runs the action on the event thread once a modal dialog shows (a Swing timer looks for it for 10 seconds),
	 * so that a test going through a modal dialog can answer it instead of hanging.
	 */
	public static void whenModalDialogShows(Consumer<JDialog> action) {
		long deadline = System.currentTimeMillis() + 10000;
		// A Swing timer fires on the event thread, so it still runs while a modal dialog's nested
		// event loop is pumping.
		Timer timer = new Timer(50, null);
		timer.addActionListener(event -> {
			for (Window window : Window.getWindows()) {
				// The first modal dialog that shows is taken; the timer stops before the action so
				// it fires only once.
				if (window instanceof JDialog && ((JDialog) window).isModal() && window.isShowing()) {
					timer.stop();
					action.accept((JDialog) window);
					return;
				}
			}
			// After 10 s the timer stops without running the action.
			if (System.currentTimeMillis() > deadline) {
				timer.stop();
			}
		});
		timer.start();
	}

	/** Clicks the first button under the root whose text is the given one. */
	public static void click(Container root, String text) {
		for (AbstractButton button : find(root, AbstractButton.class)) {
			if (text.equals(button.getText())) {
				button.doClick();
				return;
			}
		}
		throw new AssertionError("No button " + text);
	}

	/**
	 * Closes the frame and every window the test left open (a window's dispose runs on the event thread).
	 */
	@Override
	protected void after() {
		// This disposes every window in the JVM, including any left by an earlier test.
		for (Window window : Window.getWindows()) {
			window.dispose();
		}
	}
}
