/*
 * Tests how the framework Swing support handles help. This covers helpRequested for the dialog's
 * active panel, doHelp with a topic string, launchExtensionHelp for an extension's HTML file, and
 * the help window used when the desktop cannot browse. RecordingSupport overrides
 * launchExtensionHelp, so HTML help is recorded as "extensionID:file" and no browser opens. Native
 * help topics are read back from the stub session. Help is handed on later on the event thread, so
 * each test calls waitForEdt before checking results.
 */
package com.obvezo.ui.swing;

import static com.obvezo.ui.swing.ExampleDialog.find;
import static com.obvezo.ui.swing.ExampleDialog.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.ui.common.UISession;
import com.obvezo.ui.swing.common.BrowserLaunch;
import com.obvezo.ui.swing.control.SubDialogButton;
import com.obvezo.ui.swing.control.SidebarSelectorPanel;
import com.obvezo.ui.swing.control.TabbedSelectorPanel;

import java.awt.Desktop;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JEditorPane;

import org.junit.Rule;
import org.junit.Test;

/**
 * helpRequested and doHelp open the help of the active panel: the extension's HTML page, found through
 * the extension's class loader, or the host's native help through the session.
 */
@Copyright
public class HelpTest {

	/**
	 * A fresh dialog is opened before each test and every window is disposed after it.
	 */
	@Rule
	public final ExampleDialog dialog = new ExampleDialog();

	/** Records the HTML help pages asked for instead of opening a browser. */
	private static class RecordingSupport extends FrameworkSwingSupportImpl {
		/**
		 * Each entry has the form "extensionID:helpFile", in call order.
		 */
		final List<String> pages = new ArrayList<String>();

		RecordingSupport(UISession session) {
			super(session);
		}

		@Override
		public boolean launchExtensionHelp(String extensionID, String helpFile) {
			pages.add(extensionID + ":" + helpFile);
			// Returning true reports the page as launched.
			return true;
		}
	}

	/** Waits until the event thread has run what it was given so far, twice (help is passed on later, twice). */
	private static void waitForEdt() throws Exception {
		// onEdt waits until all events queued before it have run, so each empty call is a barrier.
		// The second call also covers work queued by events that ran before the first barrier.
		onEdt(() -> null);
		onEdt(() -> null);
	}

	@Test(timeout = 20000)
	public void opensTheHtmlPageOfTheUserInterface() throws Exception {
		RecordingSupport support = new RecordingSupport(dialog.feature.getSession());
		// With the default panel active, helpRequested returns true and asks for the example's
		// HTML page.
		assertTrue(onEdt(() -> support.helpRequested(dialog.ui)));
		waitForEdt();
		String page = "com/obvezo/example/help/example.html";
		assertEquals(Collections.singletonList("com.obvezo.example:" + page), support.pages);
		// The recorded path must exist as a resource of the extension's class loader.
		assertNotNull(ExampleDialog.extension(dialog.feature).getResourceBundleManager().getClassLoader().getResource(page));
		// The real support returns false both for a file the extension lacks and for an unknown
		// extension ID.
		assertFalse(dialog.support.launchExtensionHelp("com.obvezo.example", "com/obvezo/example/help/missing.html"));
		assertFalse(dialog.support.launchExtensionHelp("com.obvezo.missing", page));
	}

	@Test(timeout = 20000)
	public void nativeHelpOfTheTablesPageGoesToTheSession() throws Exception {
		// Tab 2 with sidebar page 2 selects a page whose help is native; the session records it as
		// "example_tables".
		assertTrue(onEdt(() -> {
			((TabbedSelectorPanel) dialog.controlManager.getUIElement("tabs")).setSelectedIndex(2);
			((SidebarSelectorPanel) dialog.controlManager.getUIElement("settingsPage")).setSelectedPanel(2);
			return dialog.support.helpRequested(dialog.ui);
		}));
		waitForEdt();
		RecordingSupport support = new RecordingSupport(dialog.feature.getSession());
		onEdt(() -> {
			// The bracketed prefix is dropped and the session records "other_topic". The empty
			// topic records nothing, which leaves exactly two entries.
			support.doHelp("com.obvezo.example", "[tablesHelp]other_topic");
			support.doHelp("com.obvezo.example", "");
			return null;
		});
		waitForEdt();
		assertEquals(Arrays.asList("com.obvezo.example:example_tables", "com.obvezo.example:other_topic"),
				dialog.session().getNativeHelpTopics());
		// Native help does not go through launchExtensionHelp, so no HTML page is recorded.
		assertTrue(support.pages.isEmpty());
	}

	/**
	 * Disposes the shown windows that show a page and gives the paths of their pages.
	 * 
	 * @return the paths of the pages shown
	 */
	private static List<String> closeHelpWindows() {
		List<String> pages = new ArrayList<String>();
		for (Window window : Window.getWindows()) {
			for (JEditorPane page : find(window, JEditorPane.class)) {
				// Only a showing window whose editor pane has a loaded page counts, and the path
				// of that page's URL is recorded.
				if (window.isShowing() && page.getPage() != null) {
					pages.add(page.getPage().getPath());
					window.dispose();
				}
			}
		}
		return pages;
	}

	@Test(timeout = 20000)
	public void htmlHelpShowsInAWindowWhereTheDesktopCannotBrowse() throws Exception {
		// This test is skipped where the desktop can browse, because then a browser opens instead
		// of a help window.
		assumeFalse(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE));
		assertTrue(onEdt(new Callable<Boolean>() {
			public Boolean call() {
				((TabbedSelectorPanel) dialog.controlManager.getUIElement("tabs")).setSelectedIndex(2);
				((SidebarSelectorPanel) dialog.controlManager.getUIElement("settingsPage")).setSelectedPanel(1);
				// Tab 2 with sidebar page 1 selects a page whose help is the example's HTML page.
				return dialog.support.helpRequested(dialog.ui);
			}
		}));
		waitForEdt();
		List<String> pages = new ArrayList<String>();
		// The sub-dialog is modal, so the handler is registered before the click that opens it.
		// Inside the dialog it presses Help, collects the help window's page and then presses
		// Cancel.
		ExampleDialog.whenModalDialogShows(new Consumer<JDialog>() {
			public void accept(JDialog shown) {
				ExampleDialog.click(shown, "Help");
				pages.addAll(closeHelpWindows());
				ExampleDialog.click(shown, "Cancel");
			}
		});
		pages.addAll(onEdt(new Callable<List<String>>() {
			public List<String> call() {
				// This first collects the window that helpRequested opened, then opens the
				// sub-dialog. doClick returns only after the handler has cancelled it.
				List<String> shownPages = closeHelpWindows();
				find(dialog.ui.getRootComponent(), SubDialogButton.class).get(0).doClick();
				return shownPages;
			}
		}));
		// One page comes from helpRequested and one from the sub-dialog's Help button, and both
		// are the example page.
		assertEquals(2, pages.size());
		assertTrue(pages.get(0).endsWith("com/obvezo/example/help/example.html"));
		assertEquals(pages.get(0), pages.get(1));
		// openURL reports false for a file that does not exist.
		assertFalse(new BrowserLaunch().openURL(new File("missing.html").toURI().toURL()));
	}
}
