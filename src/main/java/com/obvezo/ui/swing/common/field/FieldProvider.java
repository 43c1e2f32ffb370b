package com.obvezo.ui.swing.common.field;

import com.obvezo.copyright.Copyright;

import java.util.List;

/**
 * A control that provides field names, such as a field chooser.
 */
@Copyright
public interface FieldProvider {
	List<String> getFieldNames();
}
