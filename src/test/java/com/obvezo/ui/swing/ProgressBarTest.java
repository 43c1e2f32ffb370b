/*
 * Each test starts a task through run, whose task blocks on a release latch, then uses
 * progressDialog to poll for a showing window owned by the UI's window that holds a JProgressBar.
 * Once it has checked that window, the test releases the latch, waits for the done latch and polls
 * again until the window is gone. The ExampleDialog rule supplies the frame, the support object
 * and the control manager. Every Swing access goes through onEdt, so the polling test thread never
 * touches components directly.
 */
package com.obvezo.ui.swing;

import static com.obvezo.ui.swing.ExampleDialog.find;
import static com.obvezo.ui.swing.ExampleDialog.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvezo.copyright.Copyright;
import com.obvezo.ui.common.control.ControlManager;
import com.obvezo.ui.swing.common.SwingFeatureUI;

import java.awt.Window;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

import org.junit.Rule;
import org.junit.Test;

/**
 * runWithProgressBar shows a progress bar over the dialog's window while the task runs, then closes it.
 */
@Copyright
public class ProgressBarTest {

	@Rule
	public final ExampleDialog dialog = new ExampleDialog();

	/** Waits up to 5 seconds for the showing progress bar dialog over the owner (or for none). */
	private static JDialog progressDialog(Window owner, boolean showing) throws Exception {
		// A hundred tries 50 ms apart give the 5 second bound, and each try reads the owner's
		// windows on the event thread.
		for (int tries = 0; tries < 100; tries++) {
			JDialog found = onEdt(() -> {
				for (Window window : owner.getOwnedWindows()) {
					if (window.isShowing() && !find(window, JProgressBar.class).isEmpty()) {
						return (JDialog) window;
					}
				}
				return null;
			});
			// Returns as soon as presence matches the wanted state: the found dialog when showing
			// is true, null when it is false.
			if ((found != null) == showing) {
				return found;
			}
			Thread.sleep(50);
		}
		throw new AssertionError(showing ? "no progress bar shows" : "the progress bar stays");
	}

	/** Runs a task that waits for the latch with a progress bar over the UI of the control manager. */
	private CountDownLatch run(ControlManager controlManager, String label, CountDownLatch release) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		onEdt(() -> {
			// onEdt returns only after runWithProgressBar does, while the task blocks until
			// release is counted down later, so the test depends on the task not holding the event
			// thread.
			dialog.support.runWithProgressBar(controlManager, label, () -> {
				try {
					release.await();
				} catch (InterruptedException exc) {
					// The task's lambda cannot throw a checked exception; done is then never
					// counted down, so the caller's await fails.
					throw new IllegalStateException(exc);
				}
				// Counted down only after release opens, so awaiting done proves the task ran to
				// its end.
				done.countDown();
			});
			return null;
		});
		return done;
	}

	@Test(timeout = 20000)
	public void showsAProgressBarOverTheFrameWhileTheTaskRuns() throws Exception {
		CountDownLatch release = new CountDownLatch(1);
		CountDownLatch done = run(dialog.controlManager, "Counting fields", release);
		JDialog progress = progressDialog(dialog.frame, true);
		assertFalse(progress.isModal());
		assertEquals("Please wait", progress.getTitle());
		assertEquals("Counting fields", find(progress, JLabel.class).get(0).getText());
		assertTrue(find(progress, JProgressBar.class).get(0).isIndeterminate());
		release.countDown();
		assertTrue(done.await(5, TimeUnit.SECONDS));
		// Polling for no dialog checks that the progress window closes, not just that the task
		// finished.
		progressDialog(dialog.frame, false);
	}

	@Test(timeout = 20000)
	public void showsItOverADialogAndRunsTheTaskWithoutOneWhenTheUIIsNotShown() throws Exception {
		// A second UI for the same feature, whose root component is not yet in any window.
		SwingFeatureUI other = onEdt(() -> (SwingFeatureUI) dialog.support.newSwingUI(dialog.feature));
		// A latch of 0 lets the task finish at once; with this UI not shown, the test only
		// requires that the task still completes within 5 seconds.
		assertTrue(run(other.getControlManager(), "Hidden", new CountDownLatch(0)).await(5, TimeUnit.SECONDS));
		JDialog owner = onEdt(() -> {
			// Putting the second UI's root in a dialog owned by the frame makes that dialog the
			// owner the progress bar must appear over.
			JDialog shown = new JDialog(dialog.frame);
			shown.add(other.getRootComponent());
			shown.pack();
			shown.setVisible(true);
			return shown;
		});
		CountDownLatch release = new CountDownLatch(1);
		CountDownLatch done = run(other.getControlManager(), "Over a dialog", release);
		assertEquals("Over a dialog", find(progressDialog(owner, true), JLabel.class).get(0).getText());
		release.countDown();
		assertTrue(done.await(5, TimeUnit.SECONDS));
		progressDialog(owner, false);
	}
}
