package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;

/**
 * The specification of a list that selects one of the open datasets.
 */
@Copyright
public class DatasetSelectorControlSpecification extends AbstractPropertyControlSpec {

	public boolean includeActiveDataset() {
		return getBooleanAttribute("includeActiveDataset");
	}

	@Override
	protected Object getDefault(String attributeName) {
		return "includeActiveDataset".equals(attributeName) ? Boolean.TRUE : super.getDefault(attributeName);
	}
}
