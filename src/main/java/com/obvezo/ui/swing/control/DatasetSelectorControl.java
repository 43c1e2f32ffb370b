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

	public DatasetSelectorControl(boolean bWithLabel, boolean bEnabled, boolean bVisible, int nGap,
			ValueDescriptor valueDescriptor, String sPropertyName, String sEnumLabelKey,
			SwingResourceProvider rp, ControlManager controlManager, List<Object> elements,
			boolean includeActive) {
		super(bWithLabel, bEnabled, bVisible, nGap, valueDescriptor, sPropertyName,
				sEnumLabelKey, rp, controlManager, ListBoxSelectType.single_select, elements);

		mIncludeActive = includeActive;

	}
	
    private boolean mIncludeActive;




}
