/*
 * Makes stock field filters; the only one here admits every field.
 */
package com.obvezo.ui.common.field;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.data.Field;
import com.obvezo.framework.common.data.FieldFilter;

/**
 * Makes the common field filters.
 */
@Copyright
public class FieldFilterFactory {

	public static FieldFilter createAllFieldFilter() {
		return new FieldFilter() {
			// Returns true with no test, so even null passes.
			public boolean include(Field field) {
				return true;
			}
		};
	}
}
