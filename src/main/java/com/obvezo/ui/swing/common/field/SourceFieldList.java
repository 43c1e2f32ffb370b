package com.obvezo.ui.swing.common.field;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.ui.swing.SwingResourceProvider;

/**
 * The field list of a source fields browser, which holds the fields not yet assigned to a target list.
 */
@Copyright
public class SourceFieldList extends FieldList {
	/**
	 * Makes an empty source field list.
	 * 
	 * @param systemResources the framework's resources, for the field icons and labels
	 * @param copyFields true if fields assigned to a target list stay in this list
	 * @param renderTargetIcons true to mark target fields with the target role icon
	 */
	public SourceFieldList(SwingResourceProvider systemResources, boolean copyFields, boolean renderTargetIcons) {
		super(systemResources, copyFields, renderTargetIcons);
	}
}
