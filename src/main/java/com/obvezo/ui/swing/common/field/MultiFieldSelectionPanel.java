package com.obvezo.ui.swing.common.field;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.data.DataModelProvider;
import com.obvezo.framework.common.data.Field;
import com.obvezo.framework.common.data.FieldFilter;
import com.obvezo.framework.common.data.MeasurementType;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.control.ControlManager;
import com.obvezo.ui.common.field.FieldFilterFactory;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A panel listing the selectable fields, whose selected items are the fields of a field selection model.
 */
@Copyright
public class MultiFieldSelectionPanel extends JPanel implements ListDataListener, ListSelectionListener {
	private final DefaultFieldSelectionListModel selectionModel;
	private final MutableFieldListModel selectableListModel;
	private final List<MeasurementType> allowedMeasurementTypes;
	private final JList list;
	private FieldFilter fieldFilter = FieldFilterFactory.createAllFieldFilter();
	private boolean synchronizing;

	/**
	 * Makes the panel, whose list selects the fields of the selection model.
	 * 
	 * @param selectionModel the model of the selected fields
	 * @param systemResources the framework's resources, for the field icons and labels
	 * @param allowedMeasurementTypes the measurement levels of the selectable fields, or null or empty for all
	 * @param controlManager the manager of the controls that the includes and excludes name
	 * @param includes the field provider controls whose fields alone are selectable, or null
	 * @param excludes the field provider controls whose fields are not selectable, or null
	 * @param focusableComponents the dialog's focusable components, to which the list is added
	 */
	public MultiFieldSelectionPanel(DefaultFieldSelectionListModel selectionModel, SwingResourceProvider systemResources,
			List<MeasurementType> allowedMeasurementTypes, ControlManager controlManager, List<String> includes,
			List<String> excludes, List<Object> focusableComponents) {
		super(new BorderLayout());
		this.selectionModel = selectionModel;
		this.allowedMeasurementTypes = allowedMeasurementTypes;
		selectableListModel = new MutableFieldListModel(controlManager, includes, excludes);
		// registered before the list's own listener, so it is told last and restores the selection the list dropped
		selectableListModel.addListDataListener(this);
		list = new JList(selectableListModel);
		// told first: the list's selection changes while the model changes are not the user's
		selectableListModel.addListDataListener(new ListDataListener() {
			public void intervalAdded(ListDataEvent event) {
				synchronizing = true;
			}

			public void intervalRemoved(ListDataEvent event) {
				synchronizing = true;
			}

			public void contentsChanged(ListDataEvent event) {
				synchronizing = true;
			}
		});
		list.setCellRenderer(new FieldListRenderer(systemResources));
		list.addListSelectionListener(this);
		selectionModel.addListDataListener(this);
		setFieldFilter(fieldFilter);
		add(new JScrollPane(list), BorderLayout.CENTER);
		focusableComponents.add(list);
	}

	public JList getList() {
		return list;
	}

	public MutableFieldListModel getSelectableListModel() {
		return selectableListModel;
	}

	public DataModelProvider getDataModelProvider() {
		return selectableListModel.getDataModelProvider();
	}

	public void setDataModelProvider(DataModelProvider dataModelProvider) {
		selectionModel.setDataModelProvider(dataModelProvider);
		selectableListModel.setDataModelProvider(dataModelProvider);
	}

	public FieldFilter getFieldFilter() {
		return fieldFilter;
	}

	/**
	 * Sets the filter of the selectable fields, which also keeps only the allowed measurement levels.
	 */
	public void setFieldFilter(final FieldFilter filter) {
		fieldFilter = filter;
		selectableListModel.setFieldFilter(new FieldFilter() {
			public boolean include(Field field) {
				return filter.include(field) && (allowedMeasurementTypes == null || allowedMeasurementTypes.isEmpty()
						|| allowedMeasurementTypes.contains(field.getFieldMeasurement()));
			}
		});
	}

	public FieldFilter getRoleFieldFilter() {
		return selectableListModel.getRoleFieldFilter();
	}

	public void setRoleFieldFilter(FieldFilter roleFieldFilter) {
		selectableListModel.setRoleFieldFilter(roleFieldFilter);
	}

	public void valueChanged(ListSelectionEvent event) {
		if (!synchronizing && !event.getValueIsAdjusting()) {
			synchronizing = true;
			selectionModel.setSelectedFields(new ArrayList<String>(list.getSelectedValuesList()));
			synchronizing = false;
		}
	}

	public void intervalAdded(ListDataEvent event) {
		modelChanged(event);
	}

	public void intervalRemoved(ListDataEvent event) {
		modelChanged(event);
	}

	public void contentsChanged(ListDataEvent event) {
		modelChanged(event);
	}

	private void modelChanged(ListDataEvent event) {
		if (event.getSource() == selectableListModel || !synchronizing) {
			synchronizing = true;
			List<String> selectedFields = selectionModel.getSelectedFields();
			List<Integer> indices = new ArrayList<Integer>();
			for (int index = 0; index < selectableListModel.getSize(); index++) {
				if (selectedFields.contains(selectableListModel.getElementAt(index))) {
					indices.add(index);
				}
			}
			int[] selectedIndices = new int[indices.size()];
			for (int index = 0; index < selectedIndices.length; index++) {
				selectedIndices[index] = indices.get(index);
			}
			list.setSelectedIndices(selectedIndices);
			synchronizing = false;
		}
	}
}
