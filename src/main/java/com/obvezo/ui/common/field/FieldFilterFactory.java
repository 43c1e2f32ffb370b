package com.obvezo.ui.common.field;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.data.FieldFilter;

/**
 * Makes the common field filters.
 */
@Copyright
public class FieldFilterFactory {

	/**
	 * @return a filter that lets every field through
	 */
	public static FieldFilter createAllFieldFilter() {
		return field -> true;
	}
}
