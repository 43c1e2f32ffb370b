/*
 * Shows an indeterminate bar under a caption in a small modeless dialog centred on its frame or
 * dialog owner. The constructors build and size the dialog at once. Start and stop only queue
 * showing and disposing on the Swing event thread, so either may be called from any thread, and
 * they take effect in call order.
 */
package com.obvezo.ui.swing.common;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.ProgressBar;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * A progress bar with a label in a small modeless dialog over a frame or dialog.
 */
@Copyright
public class ProgressBarImp implements ProgressBar {

	private final JDialog dialog;

	public ProgressBarImp(Frame owner, String labelText, SwingResourceProvider resourceProvider) {
		this(new JDialog(owner), owner, labelText, resourceProvider);
	}

	public ProgressBarImp(Dialog owner, String labelText, SwingResourceProvider resourceProvider) {
		this(new JDialog(owner), owner, labelText, resourceProvider);
	}

	/**
	 * Lays out the dialog, titled by the system resource "ProgressBar.title".
	 */
	private ProgressBarImp(JDialog dialog, Window owner, String labelText, SwingResourceProvider resourceProvider) {
		this.dialog = dialog;
		dialog.setTitle(resourceProvider.getLabel("ProgressBar.title"));
		JProgressBar progressBar = new JProgressBar();
		// No value is ever set, so the bar just animates.
		progressBar.setIndeterminate(true);
		JPanel panel = new JPanel(new BorderLayout(0, 6));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(new JLabel(labelText), BorderLayout.NORTH);
		panel.add(progressBar, BorderLayout.CENTER);
		dialog.setContentPane(panel);
		// Closing the window does nothing; only stop takes the dialog away.
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		// Packed before centring, because setLocationRelativeTo places the dialog by its current
		// size.
		dialog.pack();
		dialog.setLocationRelativeTo(owner);
	}

	@Override
	public void start() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				dialog.setVisible(true);
			}
		});
	}

	@Override
	public void stop() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				dialog.dispose();
			}
		});
	}
}
