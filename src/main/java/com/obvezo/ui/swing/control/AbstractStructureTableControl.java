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
	 * @param bEnabled
	 *            if <code>true</code>, the control is enabled; otherwise the control is
	 *            disabled
	 * @param bVisible
	 *            if <code>true</code>, the control is visible; otherwise the control is
	 *            hidden
	 * @param nGap
	 *            the vertical gap for the section layout (may be <code>0</code> for
	 *            default)
	 * @param valueDescriptor
	 *            the <code>ValueDescriptor</code> describing the attribute's data
	 *            structure
	 * @param propertyName
	 *            the name of the attribute to which the control is bound
	 * @param resourceProvider
	 *            the <code>SwingResourceProvider</code> used for loading resources
	 * @param controlManager
	 *            the <code>ControlManager</code> for assigning the mnemonic resource key
	 */
	public AbstractStructureTableControl(boolean bWithLabel, boolean bEnabled, boolean bVisible, int nGap,
			ValueDescriptor valueDescriptor, String propertyName, SwingResourceProvider resourceProvider,
			ControlManager controlManager) {
		super(bWithLabel, bEnabled, bVisible, nGap, valueDescriptor, propertyName, resourceProvider,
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
	 * @param bMultiSelect
	 *            if <code>true</code>, allow multiple selection in the table
	 * @param bReadOnly
	 *            if <code>true</code>, the table is create read-only
	 * @param bShowNewRemoveEdit
	 *            if <code>true</code>, the panel with table buttons is create;
	 *            <code>false</code> otherwise
	 * @param sTitle
	 *            title for the panel border (<code>null</code> creates empty border)
	 * @param bUseDialogForNew
	 *            passed on to the table panel
	 * @param bUseDialogForEdit
	 *            <code>true</code> if dialog should be used for editing, <code>false</code>
	 *            to edit in table
	 * @param extraButtons
	 *            the optional <code>List</code> of button instances to add to the button
	 *            panel
	 * @return the <code>TableControlPanel</code>
	 */
	protected JPanel initialiseDefaultComponents(List<?> structureList, StructureDefinition oDefinition,
			SwingResourceProvider resourceProvider, TableConfiguration oTableConfiguration, boolean bMultiSelect,
			boolean bReadOnly, boolean bShowNewRemoveEdit, String sTitle, boolean bUseDialogForNew,
			boolean bUseDialogForEdit, List<Object> extraButtons) {
		// create table model
		m_tablePanel = new TableControlPanel("");
		m_tableModel = new DefaultStructureTableModel(structureList, bReadOnly, oDefinition);
		m_tableModel.initialiseColumns(oDefinition, resourceProvider, "");

		// create table panel
		m_tablePanel.initialisePanel(m_tableModel, resourceProvider, "", oTableConfiguration, bMultiSelect,
				bShowNewRemoveEdit, sTitle, this, bUseDialogForNew, bUseDialogForEdit, extraButtons);

		// add as labelee to label
		if (this.getLabel() != null) {
			this.getLabel().setLabelFor(m_tablePanel.getTable());

			if (m_tablePanel.getTable().getAccessibleContext() != null)
				m_tablePanel.getTable().getAccessibleContext().setAccessibleName(this.getLabel().getText());
		}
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

		getTableModel().setKeyAttribute(sKeyAttribute);
	}

	/*
	 * @see com.obvezo.ui.swing.control.AbstractSingleSwingControl#addAsComponentListener()
	 */
	protected void addAsComponentListener() {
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
		fireControlValueChangedEvent(getPropertyName());
	}

	/*
	 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
	 */
	public void valueChanged(ListSelectionEvent arg0) {
		fireControlSelectionChangedEvent(getPropertyName());
	}

	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == getTableControlPanel().getNewButton())
			insertNew();
	}

	private TableControlPanel m_tablePanel;

	private StructureTableModel m_tableModel;
}
