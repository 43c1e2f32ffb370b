// Stand-in for the host application's data model provider.
package com.obvezo.stubs;

import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.DataModelEvent;
import com.obvezo.framework.common.data.DataModelListener;
import com.obvezo.framework.common.data.DataModelProvider;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Gives the current data model and tells listeners when the host replaces it.
 */
public class StubDataModelProvider implements DataModelProvider {
	private final List<DataModelListener> listeners = new CopyOnWriteArrayList<DataModelListener>();
	private DataModel dataModel;

	public StubDataModelProvider(DataModel dataModel) {
		this.dataModel = dataModel;
	}

	public DataModel getDataModel() {
		return dataModel;
	}

	/** Replaces the data model and tells every listener. */
	public void setDataModel(DataModel dataModel) {
		this.dataModel = dataModel;
		DataModelEvent event = new DataModelEvent(this);
		for (DataModelListener listener : listeners) {
			listener.dataModelChanged(event);
		}
	}

	public void addDataModelListener(DataModelListener listener) {
		listeners.add(listener);
	}

	public void removeDataModelListener(DataModelListener listener) {
		listeners.remove(listener);
	}
}
