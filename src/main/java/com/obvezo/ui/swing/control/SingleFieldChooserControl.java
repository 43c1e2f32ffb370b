/*
 * Wraps a field combo box as a control whose value is the one field the user has selected. The
 * constructor builds the combo box model from the control manager and both field name lists, makes
 * the combo box the only layout component and appends it to the caller's focus list. The data
 * model provider and both field filters are passed straight to the combo box model. Combo box
 * actions and changes of the enabled state are both reported as control value changes under the
 * control's property name.
 */
package com.obvezo.ui.swing.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.ValueDescriptor;
import com.obvezo.framework.common.data.DataModelProvider;
import com.obvezo.framework.common.data.FieldFilter;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.control.ControlManager;
import com.obvezo.ui.swing.UIUtilities;
import com.obvezo.ui.swing.common.field.DefaultFieldComboBoxModel;
import com.obvezo.ui.swing.common.field.FieldComboBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * A single field chooser control. <code>getControlValue()</code> returns the
 * item selected in the field combo box or <code>null</code>.
 */
@Copyright
public class SingleFieldChooserControl  extends AbstractFieldChooserControl implements ActionListener
{
  public SingleFieldChooserControl(boolean showLabel, boolean addLabelSuffix, boolean labelAbove, int labelWidth, ValueDescriptor valueDescriptor, String resourceKey, SwingResourceProvider swingResourceProvider, ControlManager controlManager, List<String> fieldNames, List<String> fieldNamesWithoutRole, List<Object> focussableComponents)
  {
    super(showLabel, addLabelSuffix, labelAbove, labelWidth, valueDescriptor, resourceKey, swingResourceProvider, controlManager);

    // The model is given both the plain field names and the names without a role. The combo box
    // also takes the system resource provider from the Swing resource provider.
    DefaultFieldComboBoxModel model = new DefaultFieldComboBoxModel(controlManager, fieldNames,fieldNamesWithoutRole);
    FieldComboBox comboBox = new FieldComboBox(model, swingResourceProvider.getSystemResourceProvider());
    
    // set and register components
    setLayoutComponents(new JComponent[] {comboBox});
    // The caller's list is changed in place, so the combo box joins the dialog's focus order.
    focussableComponents.add(comboBox);
  }

  // -- Overwritten to fire a value change when the enabled state changes --
  @Override
  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    // The event fires even though the selection has not changed, so listeners can react to the
    // control becoming enabled or disabled.
    fireControlValueChangedEvent(getPropertyName());
  }

  // -- Helpers --
  protected FieldComboBox getComboBox()      { return (FieldComboBox)getLayoutComponent(); }

  /**
   * The selection is read from the combo box model. It is null when nothing is selected.
   */
  public Object getControlValue()            { return getComboBox().getFieldComboBoxModel().getSelectedItem(); }

  public void setControlValue(Object object) { getComboBox().getFieldComboBoxModel().setSelectedItem(object); }
  
  // -- Initialise with columns in combo box --
  public void setColumns(int columns) { getComboBox().setPrototypeDisplayValue(UIUtilities.getInstance().createString(columns)); }

  /**
   * The provider is stored on the combo box model, not on this control, so the getter below reads
   * it back from that model.
   */
  public void setDataModelProvider(DataModelProvider provider) { getComboBox().getFieldComboBoxModel().setDataModelProvider(provider); }
  public DataModelProvider getDataModelProvider() { return getComboBox().getFieldComboBoxModel().getDataModelProvider(); }


    @Override
    public void setFieldFilter(FieldFilter filter) {
        getComboBox().getFieldComboBoxModel().setFieldFilter(filter);
    }

    @Override
    public FieldFilter getFieldFilter() {
    return getComboBox().getFieldComboBoxModel().getFieldFilter();
    }

    @Override
    public FieldFilter getRoleFieldFilter() {
        return getComboBox().getFieldComboBoxModel().getRoleFieldFilter();
    }

    @Override
    public void setRoleFieldFilter(FieldFilter filter) {
        getComboBox().getFieldComboBoxModel().setRoleFieldFilter(filter);    
    }

  /**** Listeners *******************************************************************************/
  // -- Interface ActionListener --
  @Override
  protected void addAsComponentListener()
  {
    // After this call, every action event from the combo box reaches actionPerformed and becomes a
    // control value change.
    getComboBox().addActionListener(this);
  }
  @Override
  protected void removeAsComponentListener()
  {
    getComboBox().removeActionListener(this);
  }
  public void actionPerformed(ActionEvent e)
  {
    fireControlValueChangedEvent(getPropertyName());
  }

  @Override
  public List<String> getFieldNames()
  {
    // The result holds at most one name: the string form of the selection. For example, a selected
    // field "price" gives ["price"]. It is an empty list when nothing is selected or when the
    // string is empty.
    Object value = getControlValue();
    List<String> fields = new ArrayList<String>();

    if (value != null && value.toString().length() > 0)
      fields.add(getControlValue().toString());
    return fields;
  }
}
