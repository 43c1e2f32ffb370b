package com.obvezo.framework.common.data;

import com.obvezo.copyright.Copyright;

/**
 * Gives a data model and tells listeners when it changes.
 */
@Copyright
public interface DataModelProvider {
	DataModel getDataModel();

	/**
	 * Listeners added here are told when the data model changes.
	 */
	void addDataModelListener(DataModelListener listener);

	void removeDataModelListener(DataModelListener listener);
}
