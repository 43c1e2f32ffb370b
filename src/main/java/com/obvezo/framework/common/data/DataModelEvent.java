package com.obvezo.framework.common.data;

import com.obvezo.copyright.Copyright;

import java.util.EventObject;

/**
 * Tells listeners that the data model of a data model provider has changed.
 */
@Copyright
public class DataModelEvent extends EventObject {
	public DataModelEvent(DataModelProvider source) {
		super(source);
	}
}
