package com.obvezo.framework.common.data;

import com.obvezo.copyright.Copyright;

import java.util.EventListener;

/**
 * Listens for changes of a data model.
 */
@Copyright
public interface DataModelListener extends EventListener {
	void dataModelChanged(DataModelEvent event);
}
