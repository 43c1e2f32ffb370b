package com.obvezo.ui.swing.common;

import com.obvezo.copyright.Copyright;

import java.awt.Desktop;
import java.awt.Dialog;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * Opens pages in the desktop's web browser, or in a window of its own where the desktop cannot browse.
 */
@Copyright
public class BrowserLaunch {

	/**
	 * Opens the page in the desktop's browser, or shows it in a window of its own where the desktop cannot browse.
	 * 
	 * @param url the page to open
	 * @return true if the page was shown or the browser was asked to open it, false if that cannot be done
	 */
	public boolean openURL(URL url) {
		if (url == null) {
			return false;
		}
		try {
			if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				JEditorPane page = new JEditorPane(url);
				page.setEditable(false);
				JFrame window = new JFrame(url.toString());
				window.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				// usable while a modal dialog (e.g. a sub-dialog whose Help opened it) is showing
				window.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
				window.add(new JScrollPane(page));
				window.setSize(640, 480);
				window.setVisible(true);
				return true;
			}
			Desktop.getDesktop().browse(url.toURI());
			return true;
		} catch (Exception exc) {
			exc.printStackTrace();
			return false;
		}
	}
}
