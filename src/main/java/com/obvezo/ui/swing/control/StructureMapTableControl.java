/*
 * Shows in a table the structures from its own value map whose keys are held by another control,
 * the key provider. While attached, it listens to the key provider control. Each value change
 * there, and each new map set on this control, rebuilds the table rows from the provider's current
 * keys. An edit to a single table row is written back into the value map under that row's key
 * attribute, so the map follows the table.
 */
package com.obvezo.ui.swing.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.MapValueDescriptor;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.core.ValueDescriptor;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.control.Control;
import com.obvezo.ui.common.control.ControlEvent;
import com.obvezo.ui.common.control.ControlListener;
import com.obvezo.ui.common.control.ControlManager;
import com.obvezo.ui.common.control.TableConfiguration;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.event.TableModelEvent;

/**
 * Structure table control that displays the structures of its value map whose
 * keys are found in the value of another control (the key provider).
 * That value can be a single key or a collection of keys.
 */
@Copyright
public class StructureMapTableControl extends AbstractStructureTableControl implements ControlListener
{
  // -- Members --
  private Map    values;
  /**
   * Holds the rows in the key provider's order. The same list is cleared and refilled on each
   * refresh, then handed to the table model.
   */
  private List<Structure> structureList;
  
  // -- Constructor --
  public StructureMapTableControl(ValueDescriptor valueDescriptor,
                                  String          resourceKey,
                                  SwingResourceProvider swingResourceProvider,
                                  ControlManager controlManager,
                                  TableConfiguration tableConfiguration,
                                  List<Object> focussableComponents)
  { 
    // This control has no label and a label width of zero.
    super(false, false, false, 0, valueDescriptor, resourceKey, swingResourceProvider, controlManager);
    
    // The map comes from the descriptor and the instance is never replaced. getControlValue
    // returns it directly, so callers see later changes.
    this.values         = ((MapValueDescriptor)valueDescriptor).createEmptyMap();
    this.structureList  = new LinkedList<Structure>();
    setLayoutComponents(new JComponent[] {initialiseDefaultComponents(new LinkedList<String>(), getStructureDefinition(), swingResourceProvider, tableConfiguration, false, false, false, null, false, false, focussableComponents)});
  }
  
  // -- Additional control interface --
  public void setKeyProvider(String keyProvider)
  {
    // Move the listener from the old key provider to the new one
    if (isAttached() && getKeyProvider() != null)
      detachFromKeyProvider(getKeyProvider());
    
    // The listener is removed from the old provider before the change and added to the new one
    // after it. When the control is not attached, only the name is stored, and attachToDependents
    // registers the listener later.
    super.setKeyProvider(keyProvider);
    
    if (isAttached() && getKeyProvider() != null)
      attachToKeyProvider(getKeyProvider());
  }
  
  // -- Dependents --
  public void attachToDependents()
  {
    super.attachToDependents();
    attachToKeyProvider(getKeyProvider());
  }
  public void detachFromDependents()
  {
    super.detachFromDependents();
    detachFromKeyProvider(getKeyProvider());
  }
  
  protected void attachToKeyProvider(String keyProvider)
  { 
    // The provider is looked up by name through the control manager. An unknown name is ignored,
    // so no listener is added.
    Control observed = getControlManager().getControl(keyProvider);
    if (observed != null)
      observed.addControlListener(this);
  }
  protected void detachFromKeyProvider(String keyProvider)
  {
    Control observed = getControlManager().getControl(keyProvider);
    if (observed != null)
      observed.removeControlListener(this);
  }
  
  protected void refreshValueMap()
  {
    // A collection supplies several keys. Any other value, including null, is wrapped as a single
    // key, so "A" becomes [A].
    Object data = getControlManager().getControlValue(getKeyProvider());
    if (data instanceof Collection)
      refreshStructureMap((Collection)data, values);
    else
      refreshStructureMap(Collections.singleton(data), values);
  }

  // Override to set the referenced key provider values in the table
  @Override
  protected void refreshStructureMap(Collection keyValues, Map structureMap)
  {
    super.refreshStructureMap(keyValues, structureMap);

    // The rows follow the order of keyValues, one row per key, each taken from the map after the
    // superclass call.
    structureList.clear();
    for (Object key : keyValues)
      structureList.add((Structure)structureMap.get(key));
    
    getTableModel().setStructureList(structureList);
  }
  
  // -- Control interface --
  public Object getControlValue()            { return values; }
  public void setControlValue(Object object) 
  { 
    // A different map has the old entries cleared before its own are copied in. Passing the
    // control's own map keeps its entries.
    if (object != values)
      values.clear();
    values.putAll((Map)object);   // same key type!

    // The rows are rebuilt from the provider's current keys, so only keys the provider holds are
    // shown.
    refreshValueMap();
  }
  
  @Override
  public void tableChanged(TableModelEvent e)
  {
    // Keep the value map in sync with a single updated row
    if (e.getType() == TableModelEvent.UPDATE &&
        e.getFirstRow() == e.getLastRow() &&
        e.getFirstRow() >= 0)
    {
      Structure struct = getTableModel().getStructureAt(e.getFirstRow());
      values.put(struct.getAttributeValue(getStructureDefinition().getAttributeIndex(getKeyAttribute())),
                 struct);
    }

    // The superclass handling runs for every event, after the map has been updated.
    super.tableChanged(e);
  }

  // -- Interface ControlListener --
  public void controlValueChanged(ControlEvent ae) 
  { 
    // Every value change on the key provider rebuilds the rows from its new keys.
    refreshValueMap();
  }

  /**
   * Selection changes in the key provider do not affect which rows are shown.
   */
  public void controlSelectionChanged(ControlEvent ae) { }

}
