package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.CFEnum;

/**
 * The properties of the file browsers that file system controls open.
 */
@Copyright
public class FileBrowserProperties {

	/**
	 * Whether a file browser opens (reads) or saves (writes) a file; the label ends its button's resource key.
	 */
	@Copyright
	public enum ChooserMode implements CFEnum {
		open, save;

		public boolean isRead() {
			return this == open;
		}
	}
}
