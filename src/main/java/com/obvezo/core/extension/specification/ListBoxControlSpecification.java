package com.obvezo.core.extension.specification;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.CFEnum;

/**
 * The specification of a list box that selects values of an enumeration property.
 */
@Copyright
public class ListBoxControlSpecification extends AbstractPropertyControlSpec {

	/**
	 * How the list box selects (the "select_type" attribute).
	 */
	@Copyright
	public enum SelectType implements CFEnum {
		single(ListBoxSelectType.single_select), multiple(ListBoxSelectType.multiple_select), checkbox(ListBoxSelectType.checkbox_select);

		private final ListBoxSelectType listBoxSelectType;

		SelectType(ListBoxSelectType listBoxSelectType) {
			this.listBoxSelectType = listBoxSelectType;
		}

		public ListBoxSelectType getListBoxSelectType() {
			return listBoxSelectType;
		}
	}

	@Override
	protected Object getDefault(String attributeName) {
		return "select_type".equals(attributeName) ? SelectType.multiple : super.getDefault(attributeName);
	}
}
