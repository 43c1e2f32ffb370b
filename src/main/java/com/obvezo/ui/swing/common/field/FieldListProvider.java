package com.obvezo.ui.swing.common.field;

import com.obvezo.copyright.Copyright;

/**
 * A control that holds a field list.
 */
@Copyright
public interface FieldListProvider {
	FieldList getFieldList();
}
