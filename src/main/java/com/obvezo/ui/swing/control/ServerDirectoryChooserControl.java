/*
 * Lets the user pick a directory for a path field; all chooser behaviour comes from
 * AbstractFileSystemControl, which it configures only through the constructor arguments.
 */
package com.obvezo.ui.swing.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.ValueDescriptor;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.control.ControlManager;

import java.util.List;

import javax.swing.JFileChooser;

/**
 * A path text field whose button chooses a directory on the host's (server's) file system.
 */
@Copyright
public class ServerDirectoryChooserControl extends AbstractFileSystemControl {
	public ServerDirectoryChooserControl(boolean showLabel, boolean addLabelSuffix, boolean labelAbove, int labelWidth,
			ValueDescriptor valueDescriptor, String resourceKey, SwingResourceProvider resourceProvider,
			ControlManager controlManager, String buttonResourceKey, boolean useApplicationFileChoosers,
			List<Object> focusComponents) {
		// The DIRECTORIES_ONLY mode restricts the chooser to directories; the other arguments
		// reach the superclass unchanged.
		super(showLabel, addLabelSuffix, labelAbove, labelWidth, valueDescriptor, resourceKey, resourceProvider,
				controlManager, buttonResourceKey, focusComponents, JFileChooser.DIRECTORIES_ONLY, true);
	}
}
