package com.obvezo.ui.swing.common.table;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.control.Control;
import com.obvezo.ui.common.control.ControlEvent;
import com.obvezo.ui.common.control.ControlListener;
import com.obvezo.ui.common.control.ControlManager;
import com.obvezo.ui.swing.common.UneditableRenderer;
import com.obvezo.ui.swing.common.effect.EffectTableCellRenderer;
import com.obvezo.ui.swing.common.structure.EstimatedMeansTableModel;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Table control panel of the estimated means, with one row for each term of another control (the terms source).
 * Until the table is given a value or changed by the user its rows are rebuilt in the order of the terms;
 * afterwards rows are only added for new terms and removed for terms that are gone. For categorical terms the fourth column (the
 * contrast field) is chosen among the fields of the row's term.
 */
@Copyright
public class EstimatedMeansControlPanel extends TableControlPanel implements ControlListener {

	private ControlManager controlManager;
	private String termsSourceProperty;
	private boolean categoricalTerms;
	private List<String> columnAttrs;
	private boolean modified;

	public EstimatedMeansControlPanel(String name) {
		super(name);
	}

	/**
	 * Makes the rows follow the terms of a control.
	 * 
	 * @param controlManager the control manager holding the terms source control
	 * @param termsSourceProperty the property of the terms source control
	 * @param categoricalTerms whether the terms are categorical
	 */
	public void setTermsSourceProperties(ControlManager controlManager, String termsSourceProperty,
			boolean categoricalTerms) {
		this.controlManager = controlManager;
		this.termsSourceProperty = termsSourceProperty;
		this.categoricalTerms = categoricalTerms;
		Control control = controlManager.getControl(termsSourceProperty);
		if (control != null) {
			control.addControlListener(this);
		}
	}

	public void setCategoricalTerms(boolean categoricalTerms) {
		this.categoricalTerms = categoricalTerms;
	}

	/**
	 * Sets the names of the attributes the columns show.
	 * 
	 * @param columnAttrs the attribute names
	 */
	public void setColumnAttrs(List<String> columnAttrs) {
		this.columnAttrs = columnAttrs;
	}

	/**
	 * Marks whether the table holds a value given to it or changed by the user.
	 * 
	 * @param modified true once the table holds such a value
	 */
	public void setModified(boolean modified) {
		this.modified = modified;
	}

	@Override
	protected void initializeColumnHandlers(TableModel model, SwingResourceProvider resourceProvider, String keyPrefix) {
		super.initializeColumnHandlers(model, resourceProvider, keyPrefix);
		table.getColumnModel().getColumn(0).setCellRenderer(new UneditableRenderer(new EffectTableCellRenderer(
				controlManager.getDataModelProvider(), resourceProvider.getSystemResourceProvider())));
		if (categoricalTerms && columnAttrs != null && columnAttrs.size() > 3) {
			table.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(new JComboBox<Object>()) {
				@Override
				public Component getTableCellEditorComponent(JTable editedTable, Object value, boolean isSelected,
						int row, int column) {
					((JComboBox<Object>) getComponent()).setModel(
							new DefaultComboBoxModel<Object>(getFields(editedTable.getValueAt(row, 0)).toArray()));
					return super.getTableCellEditorComponent(editedTable, value, isSelected, row, column);
				}
			});
		}
	}

	@Override
	public void controlValueChanged(ControlEvent event) {
		if (table != null && !controlManager.isInPropertySetRefresh()) {
			synchroniseTerms();
		}
	}

	@Override
	public void controlSelectionChanged(ControlEvent event) {
	}

	private void synchroniseTerms() {
		EstimatedMeansTableModel model = (EstimatedMeansTableModel) table.getModel();
		Object value = controlManager.getControlValue(termsSourceProperty);
		Collection<?> terms = value instanceof Collection ? (Collection<?>) value
				: value == null ? Collections.emptyList() : Collections.singletonList(value);
		List<Object> termKeys = new ArrayList<Object>();
		for (Object term : terms) {
			termKeys.add(getTermKey(term));
		}
		if (!modified) {
			model.setList(new ArrayList<Structure>());
		}
		List<Object> shownKeys = new ArrayList<Object>();
		for (int row = model.getRowCount() - 1; row >= 0; row--) {
			Object key = getTermKey(model.getValueAt(row, 0));
			if (termKeys.contains(key)) {
				shownKeys.add(key);
			} else {
				model.removeEntriesAt(new int[] { row });
			}
		}
		for (Object term : terms) {
			if (!shownKeys.contains(getTermKey(term))) {
				model.addDefaultEntry();
				model.setValueAt(term, model.getRowCount() - 1, 0);
			}
		}
	}

	private static Object getTermKey(Object term) {
		if (term instanceof Structure) {
			Structure structure = (Structure) term;
			Object[] values = new Object[structure.getStructureDefinition().getAttributeCount()];
			for (int index = 0; index < values.length; index++) {
				values[index] = structure.getAttributeValue(index);
			}
			return Arrays.asList(values);
		}
		return term;
	}

	private static List<?> getFields(Object term) {
		Object fields = term instanceof Structure ? ((Structure) term).getAttributeValue("Fields") : term;
		return fields instanceof List ? (List<?>) fields
				: fields == null ? Collections.emptyList() : Collections.singletonList(fields);
	}
}
