package com.obvezo.ui.swing.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.extension.specification.ArrowButtonAlignment;
import com.obvezo.core.extension.specification.ArrowButtonOrientation;
import com.obvezo.framework.common.core.ValueDescriptor;
import com.obvezo.framework.common.data.DataModelProvider;
import com.obvezo.framework.common.data.FieldFilter;
import com.obvezo.framework.common.data.GeometryType;
import com.obvezo.framework.common.data.MeasurementType;
import com.obvezo.framework.common.data.WatermarkType;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.control.ControlManager;
import com.obvezo.ui.common.control.HasSelection;
import com.obvezo.ui.common.control.LayoutConstraints;
import com.obvezo.ui.swing.UIUtilities;
import com.obvezo.ui.swing.common.field.FieldList;
import com.obvezo.ui.swing.common.field.FieldListProvider;
import com.obvezo.ui.swing.common.field.MutableFieldListModel;
import com.obvezo.ui.swing.common.field.TargetFieldList;
import com.obvezo.ui.swing.common.field.TargetFieldListModel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.Border;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The <code>TargetFieldChooserControl</code> is a control holding a target field list, to which fields of a source list
 * are assigned by an arrow button.<p>
 * 
 * The control has an optional label at the top and the field list below it.
 */
@Copyright
public class TargetFieldChooserControl extends AbstractFieldChooserControl implements FieldListProvider, ListDataListener,
		ListSelectionListener, HasSelection {

	/** The field list. */
	private FieldList fieldList = null;
	/** The arrow button moving fields between the source list and this list. */
	private FieldChooserArrowButton arrowButton;
	/** The alignment position of the arrow button. */
    private ArrowButtonAlignment arrowButtonAlignment;
	/** The orientation of the arrow button. */
	private ArrowButtonOrientation arrowButtonOrientation;
	/** Is the fieldlist a collection of selected items. */
	private boolean isCollection;


	/**
	 * Initializes the TargetFieldChooserControl.
	 *
	 * @param showLabel whether a label is shown above the field list.
	 * @param addLabelSuffix whether the label gets the label suffix
	 * @param arrowButtonAlignment the arrowButtonAlignment.
	 * @param arrowButtonOrientation the arrowButtonOrientation.
	 * @param maxFields the maximum number of fields
	 * @param preferredRows the number of rows used for the preferred height, or -1
	 * @param watermarkTypes the list of  {@link com.obvezo.framework.common.data.WatermarkType}
	 * @param measurementTypes the list of  {@link com.obvezo.framework.common.data.MeasurementType}
	 * @param geometryTypes the list of  {@link com.obvezo.framework.common.data.GeometryType}
	 * @param descriptor The descriptor for the control
	 * @param resourceKey the resource key of the control's label
	 * @param resourceProvider the resourceProvider
	 * @param controlManager the controlManager
	 */
	public TargetFieldChooserControl(boolean showLabel, boolean addLabelSuffix, ArrowButtonAlignment arrowButtonAlignment,
			ArrowButtonOrientation arrowButtonOrientation, int maxFields, int preferredRows, 
			List<WatermarkType> watermarkTypes, List<MeasurementType> measurementTypes, List<GeometryType> geometryTypes,
			ValueDescriptor descriptor, String resourceKey, SwingResourceProvider resourceProvider, ControlManager controlManager) {

		super(false, true, true, 0, descriptor, resourceKey, resourceProvider, controlManager);

		// The descriptor must not be null. It decides whether the value is a list or a single
		// name.
		this.isCollection = descriptor.isCollection();
		this.arrowButtonAlignment = arrowButtonAlignment;
		this.arrowButtonOrientation = arrowButtonOrientation;

		// create fieldList and a scrollpane for it
		fieldList = new TargetFieldList(resourceProvider.getSystemResourceProvider(), maxFields, watermarkTypes, measurementTypes, geometryTypes);
		TargetFieldListModel listModel = new TargetFieldListModel();
		// The limit goes to both the list and its model.
		listModel.setMaxFields(maxFields);
		fieldList.setModel(listModel);

		// in order to respect the height of the list we need an extra JScrollPane
		JComponent componentPanel;
		// Any limit other than exactly 1 (including -1) gets a vertical scroll bar, because the
		// list can grow beyond its visible height.
		if (maxFields != 1) {
			componentPanel = new ControlScrollPane(fieldList, ControlScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
					ControlScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			componentPanel.setMinimumSize(fieldList.getMinimumSize());
			
			// Sets the panel preferred size if number of rows is given
			if (preferredRows > -1) {
				Dimension d = fieldList.getMinimumSize();
				// Each row counts as the fixed cell height plus 2 pixels. For example, a cell
				// height of 18 and 5 rows gives a preferred height of 100. The width is taken from
				// the list's minimum width.
				int height = (fieldList.getFixedCellHeight() + 2) * preferredRows;
				componentPanel.setPreferredSize(new Dimension(d.width, height));
			}
		} else {
			// In case of a single selection the size of the scroll pane is fixed
			componentPanel = new ControlScrollPane(fieldList, ControlScrollPane.VERTICAL_SCROLLBAR_NEVER,
					ControlScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

			// The border size has to be measured dynamically
			Border border = componentPanel.getBorder();
			Insets insets;
			if (border != null) {
				insets = border.getBorderInsets(componentPanel);
			} else {
				// These fallback insets are used only when the scroll pane has no border.
				insets = new Insets(1, 1, 2, 2);
			}

			// We have to increase the width by the border insets
			Dimension size = fieldList.getMinimumSize();
			// Only the width gets the border insets; the height stays at the list's minimum
			// height. Minimum, preferred and maximum sizes are all the same, so the layout cannot
			// stretch a single-field list.
			size.width += insets.left + insets.right;
			componentPanel.setMinimumSize(size);
			componentPanel.setPreferredSize(size);
			componentPanel.setMaximumSize(size);
			
		}

		JComponent layoutComponents[];
		if (showLabel) {
			// then create a panel with a label and the field list
			JLabel labelComponent = UIUtilities.getInstance().createLabel(resourceKey, resourceProvider, addLabelSuffix);
			DefaultControlPanel panel = new DefaultControlPanel("");

			// This links the label to the list, so the label's mnemonic and accessibility point at
			// the list rather than at the scroll pane.
			labelComponent.setLabelFor(getFieldList());

			// create and fill layout constraints for layout components
			Map<String, LayoutConstraints> constraintsMap = new HashMap<String, LayoutConstraints>();

			LayoutConstraints labelConstraints = new LayoutConstraints();
			labelConstraints.anchor = GridBagConstraints.NORTHWEST;
			labelConstraints.fill = GridBagConstraints.HORIZONTAL;
			labelConstraints.weighty = 0;

			LayoutConstraints componentConstraints = new LayoutConstraints();
			componentConstraints.anchor = GridBagConstraints.NORTHWEST;
			componentConstraints.fill = GridBagConstraints.BOTH;
			componentConstraints.weighty = 1;

			// These names are the keys in constraintsMap. The component names and the map keys
			// must match, or the constraints will not be found.
			labelComponent.setName("label");
			componentPanel.setName("list");

			constraintsMap.put(labelComponent.getName(), labelConstraints);
			constraintsMap.put(componentPanel.getName(), componentConstraints);

			layoutComponents = new JComponent[2];
			layoutComponents[0] = labelComponent;
			layoutComponents[1] = componentPanel;

			// layout components
			UIUtilities
				
				.getInstance()
					.layoutComponents(
							panel,
							layoutComponents,
							constraintsMap,
							2,
							true,
							0, 0,
							1.0, 0.0,
							(this.getFieldList().getMaxLimitOfList() <= 1 &&
							this.getFieldList().getMaxLimitOfList() != -1) ? GridBagConstraints.HORIZONTAL : GridBagConstraints.BOTH,
							GridBagConstraints.FIRST_LINE_START,
							panel.getInsets());

			// With a label, only the wrapping panel is registered; the label and scroll pane are
			// laid out inside it.
			setLayoutComponents(new JComponent[] { panel });
		} else {
			layoutComponents = new JComponent[1];
			layoutComponents[0] = componentPanel;
			setLayoutComponents(layoutComponents);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public FieldList getFieldList() {
		return this.fieldList;
	}

	/**
	 * {@inheritDoc}
	 */
	public Object getControlValue() {
		Object value = null;
		List fieldNames = this.getFieldListModel().getFieldNames();

		// A collection returns a new list, so callers cannot change the model through it. A single
		// value returns the first name, or null when the list is empty.
		if (this.isCollection) {
			value = new ArrayList(fieldNames);
		} else {
			if (!fieldNames.isEmpty()) {
				value = fieldNames.get(0);
			}
		}
		return value;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setControlValue(Object value) {
		// A List is taken as is only for collections. A String sets a single name, and a blank
		// String clears the list. The check uses the trimmed text, but the untrimmed value is
		// stored. Anything else, including null, leaves the list unchanged.
		if (this.isCollection && value instanceof List) {
			// value is already a List
			this.getFieldListModel().setFieldNames((List) value);
		} else {
			if ((value != null) && (value instanceof String)) {
				// change String to List
				List fieldNames = new ArrayList();
				if (((String) value).trim().length() > 0) {
					fieldNames.add(value);
				}
				this.getFieldListModel().setFieldNames(fieldNames);
			}
		}
	}

	/**
	 * Returns the model of the field list.
	 *
	 * @return the field list model
	 */
	protected MutableFieldListModel getFieldListModel() {
		return this.fieldList.getFieldListModel();
	}

	/**
	 * {@inheritDoc}
	 */
	public void setDataModelProvider(DataModelProvider dataModelProvider) {
		this.getFieldListModel().setDataModelProvider(dataModelProvider);
	}

	/**
	 * {@inheritDoc}
	 */
	public DataModelProvider getDataModelProvider() {
		return this.getFieldListModel().getDataModelProvider();
	}

	/**
	 * {@inheritDoc}
	 */
	public void setFieldFilter(FieldFilter fieldFilter) {
		this.getFieldListModel().setFieldFilter(fieldFilter);
	}
	/**
	 * {@inheritDoc}
	 */

	public FieldFilter getFieldFilter() {
		return this.getFieldListModel().getFieldFilter();
	}
	/**
	 * {@inheritDoc}
	 */

	public void setRoleFieldFilter(FieldFilter roleFieldFilter) {
		this.getFieldListModel().setRoleFieldFilter(roleFieldFilter);
	}
	/**
	 * {@inheritDoc}
	 */

	public void setEnableRoleFieldFilter(Boolean useRoleFieldFilter) {
		this.getFieldListModel().setEnableRoleFieldFilter(useRoleFieldFilter);
	}
	/**
	 * {@inheritDoc}
	 */

	public Boolean isRoleFieldFilterEnabled() {
		return this.getFieldListModel().isRoleFieldFilterEnabled();
	}

	/**
	 * {@inheritDoc}
	 */
	public FieldFilter getRoleFieldFilter() {
		return this.getFieldListModel().getRoleFieldFilter();
	}

	/**
	 * {@inheritDoc}
	 */

	public FieldList getSourceList() {
		// This and setSourceList require setArrowButton to have been called first, otherwise
		// arrowButton is null.
		return this.arrowButton.getSourceList();
	}

	/**
	 * {@inheritDoc}
	 */

	public void setSourceList(FieldList sourceList) {
		this.arrowButton.setSourceList(sourceList);
	}

	/**
	 * {@inheritDoc}
	 */

	@Override
	protected void addAsComponentListener() {
		// This registers on the model set at this time. The remove method must see the same model,
		// or the listener stays attached.
		this.fieldList.getModel().addListDataListener(this);
		this.fieldList.addListSelectionListener(this);
	}

	/**
	 * {@inheritDoc}
	 */

	@Override
	protected void removeAsComponentListener() {
		this.fieldList.getModel().removeListDataListener(this);
		this.fieldList.removeListSelectionListener(this);
	}
	/**
	 * {@inheritDoc}
	 */

	public boolean isSelectionEmpty() {
		return this.fieldList.isSelectionEmpty();
	}
	/**
	 * {@inheritDoc}
	 */

	public int getSelectionCount() {
		return this.fieldList.getSelectedIndices().length;
	}

	/**
	 * {@inheritDoc}
	 */

	public int getSelectedIndex() {
		return this.fieldList.getSelectedIndex();
	}
	/**
	 * {@inheritDoc}
	 */

	public Object getSelectedObject() {
		return this.fieldList.getSelectedValue();
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void intervalAdded(ListDataEvent listDataEvent) {
		// adding new items to the field list model can affect the control value
		// -> fire a controlValueChangedEvent
		fireControlValueChangedEvent(getPropertyName());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void intervalRemoved(ListDataEvent listDataEvent) {
		// removing items from the field list model can affect the control value
		// -> fire a controlValueChangedEvent
		this.fireControlValueChangedEvent(this.getPropertyName());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void contentsChanged(ListDataEvent listDataEvent) {
		// changing of the field list model items can affect the control value
		// -> fire a controlValueChangedEvent
		fireControlValueChangedEvent(getPropertyName());
	}

	/**
	 * {@inheritDoc}
	 * Fires the selection changed event only if the list takes more than 1 item (or any number, -1).
	 */
	@Override
	public void valueChanged(ListSelectionEvent listSelectionEvent) {
		// A list limited to exactly one field fires no selection events. An unlimited (-1) list or
		// any other limit does.
		if (this.fieldList.getMaxLimitOfList() != 1) {
			// changing of the selection can affect the control value
			// -> fire a controlSelectionChangedEvent
			this.fireControlSelectionChangedEvent(getPropertyName());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<String> getFieldNames() {
		// A copy is returned, so changes to it do not reach the model.
		return new ArrayList<String>(this.fieldList.getFieldListModel().getFieldNames());
	}

	/**
	 * {@inheritDoc}
	 */
	public ArrowButtonAlignment getArrowButtonAlignment() {
		return this.arrowButtonAlignment;
	}
	/**
	 * {@inheritDoc}
	 */
	public ArrowButtonOrientation getArrowButtonOrientation() {
		return this.arrowButtonOrientation;
	}
	/**
	 * {@inheritDoc}
	 */
	public void setArrowButton(FieldChooserArrowButton arrowButton) {
		this.arrowButton = arrowButton;
	}

    /**
     * {@inheritDoc}
     */
    @Override
    public void setVisible(boolean visible) {
    	super.setVisible(visible);
        // The arrow button is optional until setArrowButton is called, so it is checked for null.
        if(this.arrowButton != null) {
        	this.arrowButton.setVisible(visible);
        }
    }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
	    // The list is enabled explicitly because it sits inside a scroll pane, and possibly a
	    // panel.
	    fieldList.setEnabled(enabled);
	    if (arrowButton != null) {
	    	arrowButton.setEnabled(enabled);
	    }
	}

}
