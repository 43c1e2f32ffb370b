/*
 * A list-box control for an enumeration value that limits the user to a single selection and keeps
 * an extra include-active flag given at construction.
 */
package com.obvezo.ui.swing.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.extension.specification.ListBoxSelectType;
import com.obvezo.framework.common.core.ValueDescriptor;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.control.ControlManager;

import java.util.List;

/**
 * <code>DatasetSelectorControl</code> displays all available datasets in a scrollable box
 * and only allows one selection
 * 
 */
@Copyright
public class DatasetSelectorControl extends ListBoxEnumSetControl {

	public DatasetSelectorControl(boolean bWithLabel, boolean bAddLabelSuffix, boolean bLabelAbove, int nLabelWidth,
			ValueDescriptor valueDescriptor, String sResourceKey, String sEnumLabelKey,
			SwingResourceProvider rp, ControlManager controlManager, List<Object> elements,
			boolean includeActive) {
		// The select type is fixed to single_select, so callers cannot ask for multiple selection;
		// all other arguments pass to the parent list box unchanged.
		super(bWithLabel, bAddLabelSuffix, bLabelAbove, nLabelWidth, valueDescriptor, sResourceKey,
				sEnumLabelKey, rp, controlManager, ListBoxSelectType.single_select, elements);

		mIncludeActive = includeActive;

	}
	
    /**
     * Set once by the constructor from its includeActive argument.
     */
    private boolean mIncludeActive;




}
