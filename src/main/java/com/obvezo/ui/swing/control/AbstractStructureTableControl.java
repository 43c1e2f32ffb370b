package com.obvezo.ui.swing.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.StructureDefinition;
import com.obvezo.framework.common.core.ValueDescriptor;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.control.ControlManager;
import com.obvezo.ui.common.control.HasSelection;
import com.obvezo.ui.common.control.TableConfiguration;
import com.obvezo.ui.swing.common.structure.DefaultStructureTableModel;
import com.obvezo.ui.swing.common.structure.StructureTableModel;
import com.obvezo.ui.swing.common.table.TableControlPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * <p>
 * This <code>AbstractStructureTableControl</code> is an abstract base class for controls
 * representing a list of structures in a table.
 * </p>
 * 
 */
@Copyright
public abstract class AbstractStructureTableControl extends AbstractStructureControl implements HasSelection,
		TableModelListener, ListSelectionListener, ActionListener {
	/**
	 * Constructs a <code>AbstractStructureTableControl</code> object
	 * 
	 * @param bWithLabel
	 *            if <code>true</code>, a label component is created; <code>false</code>
	 *            otherwise
	 * @param bAddLabelSuffix
	 *            if <code>true</code>, the label gets the label suffix; <code>false</code>
	 *            otherwise
	 * @param bLabelAbove
	 *            if <code>true</code>, the label is above the control; <code>false</code>
	 *            otherwise
	 * @param nLabelWidth
	 *            the width of the label (may be <code>0</code> for
	 *            default)
	 * @param valueDescriptor
	 *            the <code>ValueDescriptor</code> describing the attribute's data
	 *            structure
	 * @param resourceKey
	 *            the resource key of the control's label
	 * @param resourceProvider
	 *            the <code>SwingResourceProvider</code> used for loading resources
	 * @param controlManager
	 *            the <code>ControlManager</code> for assigning the mnemonic resource key
	 */
	public AbstractStructureTableControl(boolean bWithLabel, boolean bAddLabelSuffix, boolean bLabelAbove, int nLabelWidth,
			ValueDescriptor valueDescriptor, String resourceKey, SwingResourceProvider resourceProvider,
			ControlManager controlManager) {
		super(bWithLabel, bAddLabelSuffix, bLabelAbove, nLabelWidth, valueDescriptor, resourceKey, resourceProvider,
				controlManager);
	}

	/**
	 * Initializes the <code>TableControlPanel</code>
	 * 
	 * @param structureList
	 *            the list of structures to put in the table
	 * @param oDefinition
	 *            the structure definition
	 * @param resourceProvider
	 *            the <code>SwingResourceProvider</code>
	 * @param oTableConfiguration
	 *            the layout configuration for column widths and so on
	 * @param bContainerIsDialog
	 *            passed on to the table panel
	 * @param bReadOnly
	 *            if <code>true</code>, the table is create read-only
	 * @param bCreateNewButton
	 *            if <code>true</code>, the panel has a new button;
	 *            <code>false</code> otherwise
	 * @param sNewEntryText
	 *            the resource key of the new button's text
	 * @param bCreateDeleteButton
	 *            if <code>true</code>, the panel has a delete button
	 * @param bAllowRearranging
	 *            <code>true</code> if the table's entries may be rearranged, <code>false</code>
	 *            otherwise
	 * @param keyComponents
	 *            the <code>List</code> to which the table and the panel's buttons are added
	 * @return the <code>TableControlPanel</code>
	 */
	protected JPanel initialiseDefaultComponents(List<?> structureList, StructureDefinition oDefinition,
			SwingResourceProvider resourceProvider, TableConfiguration oTableConfiguration, boolean bContainerIsDialog,
			boolean bReadOnly, boolean bCreateNewButton, String sNewEntryText, boolean bCreateDeleteButton,
			boolean bAllowRearranging, List<Object> keyComponents) {
		// create table model
		m_tablePanel = new TableControlPanel("");
		// The model must have its columns before initialisePanel receives it. Until this method
		// runs, the model and panel fields are null, and every getter below depends on them.
		m_tableModel = new DefaultStructureTableModel(structureList, bReadOnly, oDefinition);
		m_tableModel.initialiseColumns(oDefinition, resourceProvider, "");

		// create table panel
		m_tablePanel.initialisePanel(m_tableModel, resourceProvider, "", oTableConfiguration, bContainerIsDialog,
				bCreateNewButton, sNewEntryText, this, bCreateDeleteButton, bAllowRearranging, keyComponents);

		// add as labelee to label
		if (this.getLabel() != null) {
			// The label points at the table rather than the panel, so the label's mnemonic targets
			// the table. The label text doubles as the table's accessible name.
			this.getLabel().setLabelFor(m_tablePanel.getTable());

			if (m_tablePanel.getTable().getAccessibleContext() != null)
				m_tablePanel.getTable().getAccessibleContext().setAccessibleName(this.getLabel().getText());
		}
		// Added last, so building the model and panel raises no value-changed events on this
		// control. Nothing in this class removes this listener. removeAsComponentListener only
		// detaches the selection listener.
		m_tableModel.addTableModelListener(this);

		return m_tablePanel;
	}

	/**
	 * @return the table displayed in the panel
	 */
	protected JTable getTable() {
		return m_tablePanel.getTable();
	}

	/**
	 * @return the table control panel
	 */
	protected TableControlPanel getTableControlPanel() {
		return m_tablePanel;
	}

	/**
	 * @return the table model
	 */
	protected StructureTableModel getTableModel() {
		return m_tableModel;
	}

	/*
	 * @see com.obvezo.ui.swing.control.AbstractSingleSwingControl#setKeyAttribute(java.lang.
	 * String)
	 */
	public void setKeyAttribute(String sKeyAttribute) {
		super.setKeyAttribute(sKeyAttribute);

		// Needs initialiseDefaultComponents to have run first. Otherwise the model is null.
		getTableModel().setKeyAttribute(sKeyAttribute);
	}

	/*
	 * @see com.obvezo.ui.swing.control.AbstractSingleSwingControl#addAsComponentListener()
	 */
	protected void addAsComponentListener() {
		// Listens to the table's selection model only. Value changes arrive through the table
		// model listener added at initialisation.
		getTable().getSelectionModel().addListSelectionListener(this);
	}

	/*
	 * @see com.obvezo.ui.swing.control.AbstractSingleSwingControl#removeAsComponentListener()
	 */
	protected void removeAsComponentListener() {
		getTable().getSelectionModel().removeListSelectionListener(this);
	}

	/**
	 * Called when new button is pressed. Could display modal dialog for choosing item to
	 * add.
	 */
	protected void insertNew() {
	}

	/**
	 * @see com.obvezo.ui.common.control.HasSelection#isSelectionEmpty()
	 */
	public boolean isSelectionEmpty() {
		return getTableControlPanel().isSelectionEmpty();
	}

	/**
	 * @see com.obvezo.ui.common.control.HasSelection#getSelectionCount()
	 */
	public int getSelectionCount() {
		return getTableControlPanel().getSelectionCount();
	}

	/**
	 * @see com.obvezo.ui.common.control.HasSelection#getSelectedIndex()
	 */
	public int getSelectedIndex() {
		return getTableControlPanel().getSelectedIndex();
	}

	/**
	 * @see com.obvezo.ui.common.control.HasSelection#getSelectedObject()
	 */
	public Object getSelectedObject() {
		return getTableControlPanel().getSelectedObject();
	}

	/*
	 * @see javax.swing.event.TableModelListener#tableChanged(javax.swing.event.TableModelEvent)
	 */
	public void tableChanged(TableModelEvent tme) {
		// Any model change, such as an edit, insert or removal, is reported as a change of the
		// whole property value.
		fireControlValueChangedEvent(getPropertyName());
	}

	/*
	 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
	 */
	public void valueChanged(ListSelectionEvent e) {
		// ListSelectionEvents are not filtered on getValueIsAdjusting(). A drag can therefore
		// report several selection changes.
		fireControlSelectionChangedEvent(getPropertyName());
	}

	/**
	 * This control is passed to the panel as its action listener. Only the new button triggers
	 * insertNew. Events from any other source are ignored here.
	 */
	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == getTableControlPanel().getNewButton())
			insertNew();
	}

	private TableControlPanel m_tablePanel;

	private StructureTableModel m_tableModel;
}
