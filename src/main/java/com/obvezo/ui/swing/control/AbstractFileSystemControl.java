package com.obvezo.ui.swing.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.ValueDescriptor;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.control.ControlManager;
import com.obvezo.ui.swing.FrameworkSwingSupportImpl;
import com.obvezo.ui.swing.UIUtilities;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileFilter;

/**
 * A text field holding a path, with a button that opens a file chooser on the client's file system or, through
 * the session, on the host's (server's).
 */
@Copyright
public abstract class AbstractFileSystemControl extends AbstractTextControl implements ActionListener {
	private final JButton browseButton = new JButton("...");
	private final int fileSelectionMode;
	private final boolean serverFileSystem;
	private String dialogTitle;
	private String approveButtonText;
	private String helpLink;
	private boolean readMode = true;
	private boolean allFilesAllowed = true;
	private int defaultFilterIndex;
	private List<FileFilter> fileFilters = new ArrayList<FileFilter>();

	/**
	 * Makes the text field and its browse button.
	 * 
	 * @param buttonResourceKey the resource key of the browse button
	 * @param fileSelectionMode what the chooser selects: a <code>JFileChooser</code> selection mode
	 * @param serverFileSystem whether the chooser browses the host's file system
	 */
	protected AbstractFileSystemControl(boolean showLabel, boolean addLabelSuffix, boolean labelAbove, int labelWidth,
			ValueDescriptor valueDescriptor, String resourceKey, SwingResourceProvider resourceProvider,
			ControlManager controlManager, String buttonResourceKey, List<Object> focusComponents,
			int fileSelectionMode, boolean serverFileSystem) {
		super(showLabel, addLabelSuffix, labelAbove, labelWidth, valueDescriptor, resourceKey, resourceProvider,
				controlManager, new JTextField(), focusComponents);
		this.fileSelectionMode = fileSelectionMode;
		this.serverFileSystem = serverFileSystem;
		if (buttonResourceKey != null) {
			UIUtilities.getInstance().configureButton(browseButton, buttonResourceKey, resourceProvider);
		}
		browseButton.addActionListener(this);
		focusComponents.add(browseButton);
		JPanel panel = new JPanel(new BorderLayout(3, 0));
		panel.setOpaque(false);
		panel.add(getTextComponent(), BorderLayout.CENTER);
		panel.add(browseButton, BorderLayout.LINE_END);
		setLayoutComponents(new JComponent[] { panel });
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		getTextComponent().setEnabled(enabled);
		browseButton.setEnabled(enabled);
	}

	public void setDialogTitle(String dialogTitle) {
		this.dialogTitle = dialogTitle;
	}

	public void setApproveButtonText(String approveButtonText) {
		this.approveButtonText = approveButtonText;
	}

	/** Sets the help page that F1 shows in the chooser. */
	public void setHelpLink(String helpLink) {
		this.helpLink = helpLink;
	}

	/** Sets whether the chooser opens an existing file rather than saves one. */
	public void setReadMode(boolean readMode) {
		this.readMode = readMode;
	}

	public void setAllFilesAllowed(boolean allFilesAllowed) {
		this.allFilesAllowed = allFilesAllowed;
	}

	public void setDefaultFilterIndex(int defaultFilterIndex) {
		this.defaultFilterIndex = defaultFilterIndex;
	}

	@SuppressWarnings("unchecked")
	public void setFileFilters(List fileFilters) {
		this.fileFilters = fileFilters;
	}

	/** Opens the chooser and takes the chosen path. */
	public void actionPerformed(ActionEvent event) {
		JFileChooser chooser = serverFileSystem ? new JFileChooser(getUISession().getServerFileSystemView())
				: new JFileChooser();
		chooser.setFileSelectionMode(fileSelectionMode);
		chooser.setDialogType(readMode ? JFileChooser.OPEN_DIALOG : JFileChooser.SAVE_DIALOG);
		chooser.setDialogTitle(dialogTitle);
		chooser.setAcceptAllFileFilterUsed(allFilesAllowed);
		for (FileFilter filter : fileFilters) {
			chooser.addChoosableFileFilter(filter);
		}
		if (defaultFilterIndex >= 0 && defaultFilterIndex < fileFilters.size()) {
			chooser.setFileFilter(fileFilters.get(defaultFilterIndex));
		}
		if (getText().length() > 0) {
			chooser.setSelectedFile(chooser.getFileSystemView().createFileObject(getText()));
		}
		if (helpLink != null && helpLink.length() > 0) {
			chooser.registerKeyboardAction(new ActionListener() {
				public void actionPerformed(ActionEvent help) {
					FrameworkSwingSupportImpl.newFrameworkSwingSupport(getUISession())
							.doHelp(getFeature().getExtensionID(), helpLink);
				}
			}, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		}
		// set apart: showDialog(parent, text) would make it a custom dialog, losing the open or save type
		chooser.setApproveButtonText(approveButtonText);
		if (chooser.showDialog(browseButton, null) == JFileChooser.APPROVE_OPTION) {
			setControlValue(chooser.getSelectedFile().getPath());
		}
	}
}
