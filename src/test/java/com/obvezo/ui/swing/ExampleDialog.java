package com.obvezo.ui.swing;

import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.example.ExampleHost;
import com.obvezo.stubs.StubSession;
import com.obvezo.ui.common.control.Control;
import com.obvezo.ui.common.control.ControlManager;
import com.obvezo.ui.swing.common.SwingFeatureUI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Test fixture: the example feature's dialog as the example host builds it, shown in a frame.
 */
public class ExampleDialog {

	public final FeatureImpl feature;
	public final FrameworkSwingSupportImpl support;
	public final SwingFeatureUI ui;
	public final ControlManager controlManager;
	public final JFrame frame;

	public ExampleDialog() throws Exception {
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

	/** Runs the task on the event thread and waits for its result. */
	public static <T> T onEdt(Callable<T> task) throws Exception {
		List<T> result = new ArrayList<T>();
		List<Exception> failure = new ArrayList<Exception>();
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
		Timer timer = new Timer(50, null);
		timer.addActionListener(event -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && ((JDialog) window).isModal() && window.isShowing()) {
					timer.stop();
					action.accept((JDialog) window);
					return;
				}
			}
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

	public void close() throws Exception {
		onEdt(() -> {
			frame.dispose();
			return null;
		});
	}
}
