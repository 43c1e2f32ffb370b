package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

/**
 * The specification of a control that chooses a file or folder (its "FileFilter" children: resourceKey, pattern).
 */
@Copyright
public abstract class FileSystemControlSpec extends AbstractPropertyControlSpec {

	@Override
	protected Object getDefault(String attributeName) {
		switch (attributeName) {
		case "mode":
			return FileBrowserProperties.ChooserMode.open;
		case "allowAllFiles":
			return Boolean.TRUE;
		default:
			return super.getDefault(attributeName);
		}
	}
}
