package com.obvezo.framework.common.data;

import com.obvezo.copyright.Copyright;

/**
 * A field made of other fields, crossed or nested.
 */
@Copyright
public interface FieldGroup extends Field {
	FieldGroupType getFieldGroupType();

	int getFieldCount();

	String getFieldName(int index);
}
