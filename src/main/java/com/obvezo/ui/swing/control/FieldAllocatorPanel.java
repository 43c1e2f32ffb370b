package com.obvezo.ui.swing.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.extension.specification.AbstractPropertyControlSpec;
import com.obvezo.core.extension.specification.AbstractUIElement;
import com.obvezo.core.extension.specification.ArrowButtonAlignment;
import com.obvezo.core.property.PropertySetProvider;
import com.obvezo.framework.common.core.ValueDescriptor;
import com.obvezo.framework.common.data.DataModelEvent;
import com.obvezo.framework.common.data.DataModelListener;
import com.obvezo.framework.common.data.DataModelProvider;
import com.obvezo.framework.common.data.Field;
import com.obvezo.framework.common.data.FieldFilter;
import com.obvezo.framework.common.data.RoleType;
import com.obvezo.framework.ui.common.UIElement;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.ConfigurableElement;
import com.obvezo.ui.common.control.Control;
import com.obvezo.ui.common.control.ControlEvent;
import com.obvezo.ui.common.control.ControlListener;
import com.obvezo.ui.common.control.ControlManager;
import com.obvezo.ui.common.control.GridMap;
import com.obvezo.ui.common.control.LayoutConstraints;
import com.obvezo.ui.common.field.FieldDisplay;
import com.obvezo.ui.swing.UIUtilities;
import com.obvezo.ui.swing.common.DialogUtil;
import com.obvezo.ui.swing.common.drag_drop.DragPane;
import com.obvezo.ui.swing.common.effect.EffectHelper;
import com.obvezo.ui.swing.common.field.FieldList;
import com.obvezo.ui.swing.common.field.TargetFieldListModel;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Panel to contain the UI elements and controls that represent the
 * field allocation user interface.
 */
@Copyright
public class FieldAllocatorPanel extends DefaultControlPanel implements ConfigurableElement, FocusListener, ControlListener, ListDataListener, DataModelListener 
  {    
    private DataModelProvider       dataModelProvider;
    private SingleFieldChooserControl       single = null;
    private MultiFieldChooserControl multiple = null;
    /**
     * Filled in the order choosers are added. Index i here matches index i of the lists passed to
     * doAutomaticRoleAssignment.
     */
    private Vector<TargetFieldChooserControl>          targets = new Vector<TargetFieldChooserControl>();
    private SourceFieldsBrowser     source = null;
    private TargetEffectListControl effects = null;
    private DragPane                dragPane = null;
    private String                  roleProperty;
    /**
     * Whether the last assignment was custom. It decides whether a switch to custom restores the
     * backup.
     */
    private boolean                 lastRoleCustomValue;
    private boolean                 roleCustomValue;
    private SwingResourceProvider   resourceProvider;
    private ControlManager controlManager;
    private boolean inRolePropertyChange;
    private boolean changingRoleProperty;
    private boolean movingForReset;
    private WeakReference<List<Object>> focusableComponents;

    //
    // fields to support role management and backup
    //
    private List<String>                 sourceFieldNames = new Vector<String>();
    private TreeMap<String, List<String>>    targetFieldNames = new TreeMap<String, List<String>>();
    private String                 singleFieldName = null;
    private List<String>                 multipleFieldNames = new ArrayList<String>();
    private Object                 effectBackup = null;
	private boolean clearUserSelection = false;
    
    
    public FieldAllocatorPanel(String name, String roleProperty, boolean roleCustomValue, boolean clearUserSelection, SwingResourceProvider resourceProvider, ControlManager manager, List<Object> focusableComponents)
      {
        super(name);
        this.clearUserSelection = clearUserSelection;
        this.resourceProvider = resourceProvider;
        setName(name);
        this.roleProperty = roleProperty;
        this.roleCustomValue = roleCustomValue;
        this.controlManager = manager;
        // Held weakly, so the panel does not keep the focus list alive.
        this.focusableComponents = new WeakReference<List<Object>>(focusableComponents);
        inRolePropertyChange = false;
        changingRoleProperty = false;
        movingForReset = false;
        // Registers this panel for data model changes, which trigger dataModelChanged.
        setDataModelProvider(manager.getDataModelProvider());
        initialize();
      }

    
    /**
     * Initialize the panel
     */
    public void initialize()
      {
        // Deferred because the source browser, targets and chooser controls are only set by the
        // add methods, which run after the constructor. getRootPane() also stays null until the
        // panel is in a window.
        SwingUtilities.invokeLater(new Runnable() {
            public void run()
              {
                if (source != null) {
                    source.getFieldList().getFieldListModel().refreshContents();
                
                    // Each target is linked to the freshly refreshed source list before any
                    // assignment.
                    for (Iterator iter = targets.iterator(); iter.hasNext(); )
                      {
                        TargetFieldChooserControl target = (TargetFieldChooserControl) iter.next();
                        target.setSourceList(source.getFieldList());
                      }
                  }
                
                addDragAdapters();
                
                // default to automatically assigning fields to roles
                Boolean isRoleCustom = null;            
                if (roleProperty != null && controlManager.getControl(roleProperty) != null) {
                    isRoleCustom = (Boolean)controlManager.getControl(roleProperty).getControlValue(roleProperty);
                }
                // The role counts as custom when the control's value equals roleCustomValue. For
                // example, roleCustomValue false and a control value of false give custom. Without
                // a control, roleCustomValue itself decides.
                boolean isCustomRole = (isRoleCustom != null) ? (isRoleCustom.booleanValue() == roleCustomValue) : roleCustomValue;        
                if (!isCustomRole) {
                    clearAllFieldLists();
                    doRoleAssignment(isCustomRole);
                }
                else {
                    if (source != null) {
                        doInitialCustomRoleAssignment(clearUserSelection);
                    }
                }
                
      
                // listen for role property updates
                if (controlManager.getControl(roleProperty) != null) {
                    controlManager.getControl(roleProperty).addControlListener(FieldAllocatorPanel.this);
                }
                
                // listen for field changes to update field values
                // and set the default value if there is not one already;
                if (source != null) {                       
                    // Preselects the first source row when the list has entries.
                    if (source.getFieldListModel().getSize() > 0) {
                        source.getFieldList().addSelectionInterval(0, 0);
                    }
                    // Listeners are registered only after the initial assignment above. Otherwise
                    // the list events that assignment fires would reach updateBooleanPropertyState
                    // and switch the role property to the custom value.
                    source.getFieldListModel().addListDataListener(FieldAllocatorPanel.this);
                    if (targets != null) {
                        for (Iterator iter = targets.iterator(); iter.hasNext(); )
                          {
                            TargetFieldChooserControl target = (TargetFieldChooserControl) iter.next();
                            target.getFieldListModel().addListDataListener(FieldAllocatorPanel.this);
                          }
                      }
                    if (effects != null) {
                        effects.getEffectListModel().addListDataListener(FieldAllocatorPanel.this);
                      }
                    addFocusListener(FieldAllocatorPanel.this);
                  }
                else if (single != null) {
                    single.addControlListener(FieldAllocatorPanel.this);
                  }
              }
          });
      }
    

    /**
     * Add the drag adapters
     */
    public void addDragAdapters()
      {
        // Adapters are added only once, while dragPane is still null. An existing DragPane glass
        // pane is reused rather than replaced.
        if (dragPane == null && getRootPane() != null) {
            if (!(getRootPane().getGlassPane() instanceof DragPane))
              {
                dragPane = new DragPane();
                getRootPane().setGlassPane(dragPane);
              }
            else {
                dragPane = (DragPane) getRootPane().getGlassPane();
              }
            if (dragPane != null && getSourceList() != null) {
                DialogUtil.addDragAdapters(dragPane, getSourceList());
              }
            for (Iterator iter = targets.iterator(); iter.hasNext(); )
              {
                TargetFieldChooserControl target = (TargetFieldChooserControl) iter.next();
                if (dragPane != null && target.getFieldList() != null) {
                    DialogUtil.addDragAdapters(dragPane, target.getFieldList());
                  }
              }
          }
      }
    
    //
    // override to use insets defined by the layout constraints
    //
    @Override
    public void addUIElement(UIElement element, LayoutConstraints constraints, AbstractUIElement spec)
      {
        GridBagConstraints c = UIUtilities.getInstance().createDefaultConstraints(constraints.gridrow);
        UIUtilities.getInstance().adjustInsetsForSpecifiedIndents(spec, c);
        
        UIUtilities.getInstance().configureGridBagConstraints(constraints, c, getIndentSize());
        
        // Passes through the insets overload so the column shift and arrow button handling apply.
        addUIElement(element, c.gridy, c.gridx, c.gridwidth, c.gridheight, 
            c.weightx, c.weighty, c.fill, c.anchor, c.insets);
      }
    
    //
    // override to use insets defined by the layout constraints
    //
    @Override
    public void addUIElement(UIElement element, int row, int column, int width, int height, double weightX, double weightY, int fill, int anchor)
      {
        // Delegates with the default insets so the column shift still applies.
        addUIElement(element, row, column, width, height, weightX, weightY, fill, anchor, getDefaultInsets());
      }
    
    //
    // override insets addUIElement to allow for arrow button insertion into the panel
    //
    @Override
    public void addUIElement(UIElement element, int row, int column, int width, int height, double weightX, double weightY, int fill, int anchor, Insets insets)
      {
        if (element instanceof SourceFieldsBrowser) {
            source = (SourceFieldsBrowser)element;
            // The source browser always sits in column 0, whatever column was requested.
            super.addUIElement(element, row, 0, 
                width, height, weightX, weightY, fill, anchor, insets);
          }
        else {
            // Columns after the first shift right by one to leave a column for the arrow buttons.
            // For example, a control at column 1 lands in grid column 2, and its arrow button
            // stays at column 1.
            super.addUIElement(element, row, column > 0 ? (column + 1) : column, 
                width, height, weightX, weightY, fill, anchor, insets);
          }
      }
    
    //
    // override to use insets defined by the layout constraints
    //
    @Override
    public void addControl(Control control, LayoutConstraints constraints, GridMap controlMap, AbstractPropertyControlSpec spec)
      {
        GridBagConstraints c = UIUtilities.getInstance().createDefaultConstraints(constraints.gridrow);
        UIUtilities.getInstance().adjustInsetsForSpecifiedIndents(spec, c);
        
        UIUtilities.getInstance().configureGridBagConstraints(constraints, c, getIndentSize());
        
        // Passes through the insets overload so the column shift and arrow button handling apply.
        addControl(control, c.gridy, c.gridx, c.gridwidth, c.gridheight, 
            c.weightx, c.weighty, c.fill, c.anchor, c.insets, controlMap);
      }
    
    //
    // override to use default insets
    //
    @Override
    public void addControl(Control control, int row, int column, int width, int height, double weightX, double weightY, int fill, int anchor, GridMap controlMap)
      {
        // Delegates with the default insets so the column shift still applies.
        addControl(control, row, column, width, height, weightX, weightY, fill, anchor, getDefaultInsets(), controlMap);
      }
    
    //
    // override addControl to allow for arrow button insertion into the panel
    //
    @Override
    public void addControl(Control control, int row, int column, int width, int height, double weightX, double weightY, int fill, int anchor, Insets insets, GridMap controlMap)
      {
        if (control instanceof TargetFieldChooserControl) {
            TargetFieldChooserControl chooser = (TargetFieldChooserControl)control;
            targets.add(chooser);
            FieldChooserArrowButton button = new FieldChooserArrowButton(chooser.getArrowButtonOrientation(), resourceProvider);
            button.setTargetList(chooser.getFieldList());
            chooser.setArrowButton(button);
            int buttonAnchor = GridBagConstraints.LINE_START;
            // Top alignment pins the button to the first line, bottom alignment to the last line,
            // and any other value centres it vertically.
            if (chooser.getArrowButtonAlignment() == ArrowButtonAlignment.top) {
                buttonAnchor = GridBagConstraints.FIRST_LINE_START;
              }
            else if (chooser.getArrowButtonAlignment() == ArrowButtonAlignment.bottom) {
                buttonAnchor = GridBagConstraints.LAST_LINE_START;            
              }
            // Cloned so the adjustments below do not alter the Insets object returned by
            // getArrowButtonInsets. The top becomes the arrow top plus the default top, and the
            // bottom becomes 0.
            Insets arrowInsets = (Insets)DialogUtil.getArrowButtonInsets().clone();
            arrowInsets.top += getDefaultInsets().top;
            arrowInsets.bottom = 0;
            // The button spans one column and the chooser's full height. Its zero weights keep it
            // from growing with the panel.
            super.addComponent(button, row, column, 1, height, 
                0.0, 0.0, 
                GridBagConstraints.NONE, buttonAnchor, arrowInsets);
            
            List<Object> children = focusableComponents.get();
            // Inserts the arrow button just before the last entry of the focus list, so it takes
            // its place in the focus order ahead of that entry. The list must still be reachable
            // through the weak reference and hold at least one element; with an empty list the
            // index would be -1.
            children.add(children.size() - 1, button);
          }
        else if (control instanceof SingleFieldChooserControl) {
            single = (SingleFieldChooserControl)control;
          }
        else if (control instanceof MultiFieldChooserControl) {
            multiple = (MultiFieldChooserControl)control;
          }
        else if (control instanceof TargetEffectListControl) {
            effects = (TargetEffectListControl)control;
          }
        super.addControl(control, row, column > 0 ? (column + 1) : column, 
            width, height, weightX, weightY, fill, anchor, insets, controlMap);
      }
    
    /**
     * Get the SourceFieldList
     * @return the source field list, or null if there is no source browser
     */
    public FieldList getSourceList()
      {
        return source == null ? null : source.getFieldList();
      }
    
    /**
     * Setup the default assignment of fields
     */
    public void configureDefaults()
      {
        if (source != null) {
            source.configureFieldChooserDefaults(controlManager);
            // The event's source is this panel, which contentsChanged accepts alongside the source
            // model. For an empty source list the range end is -1, and only the name style is
            // read.
            ListDataEvent event = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, source.getFieldListModel().getSize() - 1);
            contentsChanged(event);
          }
      }
    
    /**
     * Perform the assignment of fields to roles.
     * 
     * @param useCustomRole - true to perform a custom assignment
     */
    public void doRoleAssignment(boolean useCustomRole)
      {
        if (useCustomRole) {
            doCustomRoleAssignment();
          }
        else {
            doAutomaticRoleAssignment();
          }
        // Recorded after the assignment. doCustomRoleAssignment uses it so the backup is restored
        // only when switching from automatic to custom, and repeated custom selections keep the
        // user's edits.
        lastRoleCustomValue = useCustomRole;
      }
    
    private void doCustomRoleAssignment()
      {
        // The backup restored here is the one taken by the last automatic assignment, or a fresh
        // snapshot if none was taken.
        if (!lastRoleCustomValue){
            restoreAllFieldNames();
          }
      }
    
    private void doAutomaticRoleAssignment()
      {
        try {
            // backup all current field names
            backupAllFieldNames();
            // clear all fields from the lists
            clearAllFieldLists();
            
            if (source != null) {
                // Turn off refresh on field changes
                // If this is not done each field added to the list would update
                // the value of each target field list individually thus
                // invalidating the work we just did.  We defer the update until
                // after all the fields are added.  Then the fieldListModel will
                // set a new set of field names to all the target lists.
                source.getFieldListModel().setRefreshOnFieldChanges(false);
                
                // gather a list of the target field property names
                List<String> propertyNames = new ArrayList<String>();
                List<FieldFilter> filters = new ArrayList<FieldFilter>();
                List<FieldFilter> roleFilters = new ArrayList<FieldFilter>();
                List<Integer> limits = new ArrayList<Integer>();
                for (TargetFieldChooserControl target : targets) {
                    propertyNames.add(target.getPropertyName());
                    filters.add(target.getFieldFilter());
                    roleFilters.add(target.getRoleFieldFilter());
                    limits.add(((TargetFieldListModel)target.getFieldListModel()).getMaxFields());
                }
                
                // Get a list of target field names in display order from the source field list.
                List<String> sourceFieldNames = getIncludedFieldNames();
                doAutomaticRoleAssignment(source.getDataModelProvider(), controlManager.getPropertySetProvider(), 
                                          propertyNames, filters, roleFilters, limits,
                                          sourceFieldNames);                
                
                // If needed, perform an automatic assignment for the effects list.
                //
                if (effects != null) {
                    // For effects just include all included fields in the
                    // effect list.
                    //
                    FieldFilter roleFilter = effects.getRoleFieldFilter();
                    FieldFilter filter = effects.getFieldFilter();
                    List<Object> assignedFields = new ArrayList<Object>();
                    // Numbering starts at 1 and advances only for fields actually added, so
                    // effects are numbered 1, 2, 3 without gaps for skipped fields.
                    int index = 1;
                    for (String fieldName : sourceFieldNames) {
                        Field field = effects.getDataModelProvider().getDataModel().getField(fieldName);
                        if (roleFilter.include(field) && filter.include(field)) {
                            if (!effects.getEffectListModel().isFieldExcluded(fieldName)) {
                                Object effect = EffectHelper.createEffectStructureFromFieldName(fieldName, "" + index++);
                                assignedFields.add(effect);
                            }
                        }
                      }
                    effects.setControlValue(assignedFields);
                  }
                
                
              }

            // Treat single & multiple cases as more of a best guess based on available filters
            // and fields.
            //
            // get the first field that passes the role and field filters...
            //
            if (single != null) {
                FieldFilter roleFilter = single.getRoleFieldFilter();
                FieldFilter filter = single.getFieldFilter();
                
                String fieldName;
                int i = 0;        
                int cnt = single.getDataModelProvider().getDataModel().getFieldCount();
                // Scans the data model's own order, not the display order, and takes the first
                // field passing both filters. If none passes, single keeps the "" set when the
                // lists were cleared.
                for (i = 0; i < cnt; i++) {
                    fieldName = single.getDataModelProvider().getDataModel().getFieldName(i);
                    Field field = single.getDataModelProvider().getDataModel().getField(fieldName);
                    if (field != null) {
                        if (roleFilter.include(field) && filter.include(field)) {
                            // assign it - doesn't matter if it's part of a role it will be accepted
                            single.setControlValue(fieldName);
                            break;
                          }
                      }
                  }        
              }
            // set all fields that pass the role and field filters as the initial value...
            //
            if (multiple != null) {

                FieldFilter roleFilter = multiple.getRoleFieldFilter();
                FieldFilter filter = multiple.getFieldFilter();
                
                String fieldName;
                int i = 0;
                List<String> fieldNames = new ArrayList<String>();
                int cnt = multiple.getDataModelProvider().getDataModel().getFieldCount();
                // Every passing field is assigned. The result may be an empty list.
                for (i = 0; i < cnt; i++) {
                    fieldName = multiple.getDataModelProvider().getDataModel().getFieldName(i);
                    Field field = multiple.getDataModelProvider().getDataModel().getField(fieldName);
                    if (field != null) {
                        if (roleFilter.include(field) && filter.include(field)) {
                            fieldNames.add(fieldName);
                          }
                      }
                  }
                multiple.setControlValue(fieldNames);
              }
          }
        catch (Exception ex) {
            ex.printStackTrace();
          }
        finally {
            // Turn on refresh on field changes.
            //
            // This will result in the target field lists to have their field names
            // set to the names set through the automatic role assignment.
            //
            if (source != null) {
                // Turning refresh back on pushes the new names to every target list in one step.
                source.getFieldListModel().setRefreshOnFieldChanges(true);
              }
          }
      }
    
    /**
     * Perform automatic role assignment of the source fields to the target
     * properties, then set the value of each target control accordingly.
     * 
     * @param dataModelProvider - provider of the data model holding the fields
     * @param propertySetProvider - provider of the target property descriptors
     * @param targetPropertyNames - property names of the target choosers
     * @param targetFilters - field filter of each target chooser
     * @param targetRoleFilters - role field filter of each target chooser
     * @param targetMaxCounts - maximum number of fields of each target chooser
     * @param sourceFieldNames - the field names to assign, in display order
     * @return the source field names that were assigned to a target
     */
    public List<String> doAutomaticRoleAssignment(
                                     DataModelProvider dataModelProvider,
                                     PropertySetProvider propertySetProvider, 
                                     List<String> targetPropertyNames,
                                     List<FieldFilter> targetFilters,
                                     List<FieldFilter> targetRoleFilters,
                                     List<Integer> targetMaxCounts,
                                     List<String> sourceFieldNames)
      {
        // The i-th entry of each list must describe targets.get(i), and the lists must be
        // non-empty and of equal length. Otherwise nothing is assigned and an empty list is
        // returned. Every source name must resolve to a field in the data model.
        List<String> assignedFields = new ArrayList<String>();
        
        // bail if we have bad parms passed in
        if (targetPropertyNames.size() <= 0 
                || targetPropertyNames.size() != targetFilters.size() 
                || targetFilters.size() != targetRoleFilters.size() 
                || targetMaxCounts.size() != targetPropertyNames.size()
                || dataModelProvider == null 
                || dataModelProvider.getDataModel() == null 
                || propertySetProvider == null) {
            return assignedFields;
          }
                
        List<String> fieldsLeftToProcess = new LinkedList<String>(sourceFieldNames);
        
        // if there is more than one target (or input) field, don't guess which of them
        // goes into a role that holds only one field
        int nTargetFields = 0;
        int nInputFields = 0;
        for (String nextFieldName : sourceFieldNames) {
            Field currentField = dataModelProvider.getDataModel().getField(nextFieldName);
            if (currentField.getFieldRole() == RoleType.target) {
                nTargetFields++;
              }
            if (currentField.getFieldRole() == RoleType.input) {
                nInputFields++;
              }
          }
        // With two or more fields of one role, none of them is put into a chooser whose limit is
        // exactly 1. For example, two target-role fields and a chooser with limit 1 leave that
        // chooser empty, while a chooser with limit 3 still takes them.
        boolean disallowMultipleTargetRoles = (nTargetFields > 1);
        boolean disallowMultipleInputRoles = (nInputFields > 1);
        
        // hold the 'auto' assignments for each chooser
        ArrayList<String>[] autoAssignments = new ArrayList[targetPropertyNames.size()];
        for (int i = 0; i < targetPropertyNames.size(); i++) {
            autoAssignments[i] = new ArrayList<String>();
          }
               
        // remember which source field matched this target
        String sourceFieldMatch;
        
        for (String nextFieldName : sourceFieldNames) {
            Field currentField = dataModelProvider.getDataModel().getField(nextFieldName);
                
            // go through the allocation panels supplied
            for (int i = 0; i < targetPropertyNames.size(); i++) {
                
                // look for the role filter to see if this field qualifies as part of this role
                // look at the field chooser filter to see if the field is geometry/date/metadata etc. Any kind of 
                // "non-displayable" field...
                FieldFilter myRoleFilter = targetRoleFilters.get(i);
                FieldFilter myFieldFilter = targetFilters.get(i);
                if (myRoleFilter.include(currentField) && myFieldFilter.include(currentField)) {
                    // don't assign the same field to this role more than once
                    if (!autoAssignments[i].contains(nextFieldName)) {
                        // don't assign the 'Target' to multiple roles
                        // the role filter will still allow this field into any role but we won't make
                        // a "best guess" if there is a choice.
                        if (!(currentField.getFieldRole() == RoleType.target &&
                                disallowMultipleTargetRoles && targetMaxCounts.get(i).intValue() == 1)
                            ) {
                            if (!(currentField.getFieldRole() == RoleType.input &&
                                    disallowMultipleInputRoles && targetMaxCounts.get(i).intValue() == 1)
                                ) {
                                if (autoAssignments[i].add(nextFieldName)) {
                                    // remember the source field remove it later if it isn't already removed...
                                    sourceFieldMatch = nextFieldName;
                                    if (fieldsLeftToProcess.contains(sourceFieldMatch)) {
                                        assignedFields.add(sourceFieldMatch);
                                        fieldsLeftToProcess.remove(sourceFieldMatch);
                                        // Each source field goes only to the first chooser, in
                                        // targets order, that accepts it. The break stops later
                                        // choosers from taking it too.
                                        break;
                                      }
                                  }
                              }
                          }
                      }
                  }
              }
          }
        
        // Assign the auto assignments
        for (int i = 0; i < autoAssignments.length; i++) {
            
            // Every chooser is first reset to an empty list or "", so a chooser with no match ends
            // up cleared rather than keeping its old value.
            ValueDescriptor valueDescriptor = propertySetProvider.getPropertyValueDescriptor(targetPropertyNames.get(i));
            if (valueDescriptor.isCollection()) {
                targets.get(i).setControlValue(targetPropertyNames.get(i), new ArrayList<Object>());
              }
            else {
                targets.get(i).setControlValue(targetPropertyNames.get(i), "");
              }            
            
            // Is it a list that will hold more than one value?
            if (autoAssignments[i].size() > 0) {
                if (valueDescriptor.isCollection()) {                
                    targets.get(i).setControlValue(targetPropertyNames.get(i), autoAssignments[i]);
                  }
                else if (autoAssignments[i].size() == 1) {
                    targets.get(i).setControlValue(targetPropertyNames.get(i), autoAssignments[i].get(0));
                  }
              }
          }
        return assignedFields;
      }
    
    private List<String> getIncludedFieldNames()
      {
        List<String> fieldNames = new ArrayList<String>();
        if (source != null) {
            source.getFieldListModel().generateFieldNames(fieldNames);
          }
        return fieldNames;
      }
    
    private void clearAllFieldLists()
      {
        if (source != null) {
            // Refresh stays off while the source is refreshed and the targets are emptied, and is
            // always left on afterwards, whatever its prior state.
            source.getFieldListModel().setRefreshOnFieldChanges(false);
            source.getFieldListModel().refreshContents();
            for (Iterator iter = targets.iterator(); iter.hasNext(); )
              {
                TargetFieldChooserControl target = (TargetFieldChooserControl) iter.next();
                target.getFieldListModel().removeAll();
              }
            source.getFieldListModel().setRefreshOnFieldChanges(true);
          }
        if (single != null) {
            single.setControlValue("");
          }
        if (multiple != null) {
            multiple.setControlValue(new ArrayList());
          }
        if (effects != null) {
            effects.setControlValue(new ArrayList());
          }
      }    
  
    private void backupAllFieldNames()
      {
        if (source != null) {
            sourceFieldNames.clear();
            targetFieldNames.clear();
            // Copied into new Vectors so the backup does not share storage with the lists it was
            // taken from.
            sourceFieldNames = new Vector<String>(source.getFieldListModel().getFieldNames());
            for (Iterator iterator = targets.iterator(); iterator.hasNext();)
              {
                TargetFieldChooserControl fieldList = (TargetFieldChooserControl) iterator.next();
                Vector<String> targetNames = new Vector<String>(fieldList.getFieldListModel().getFieldNames());
                // Keyed by property name. Two targets with the same property name share one entry,
                // and the later one wins.
                targetFieldNames.put(fieldList.getPropertyName(), targetNames);
              }
          }
        if (single != null) {
            singleFieldName = (String)single.getControlValue();
          }
        if (multiple != null) {
            multipleFieldNames = new ArrayList<String>((List)multiple.getControlValue());
          }
        if (effects != null) {
            effectBackup = effects.getControlValue();
          }
      }
    
    private void restoreAllFieldNames()
      {
        if (source != null) {
            // if nothing has been backed up do it now
            if (sourceFieldNames.size() == 0 && targetFieldNames.size() == 0) {
                source.getFieldListModel().refreshContents();
                sourceFieldNames = new Vector<String>(source.getFieldListModel().getFieldNames());
              }
            // now see if there is anything left to restore
            if (sourceFieldNames.size() != 0 || targetFieldNames.size() != 0) {
                clearAllFieldLists();
                source.getFieldListModel().setFieldNames(sourceFieldNames);
                for (Iterator iterator = targets.iterator(); iterator.hasNext();)
                  {
                    TargetFieldChooserControl fieldList = (TargetFieldChooserControl) iterator.next();
                    List<String> targetNames = targetFieldNames.get(fieldList.getPropertyName());
                    // A target with no backup entry stays empty after the clear above.
                    if (targetNames != null) {
                        fieldList.getFieldListModel().setFieldNames(targetNames);
                      }
                  }
              }
          }
        if (single != null) {
            // singleFieldName starts null, so restoring before any backup passes null.
            single.setControlValue(singleFieldName);
          }
        if (multiple != null) {
            multiple.setControlValue(multipleFieldNames);
          }
        if (effects != null && effectBackup != null) {
            effects.setControlValue(effectBackup);
          }
      }
    
    public void controlValueChanged(ControlEvent e)
      {
        // changingRoleProperty skips the event raised when updateBooleanPropertyState sets the
        // role control itself.
        if (e.getPropertyName().equals(roleProperty) && !changingRoleProperty) {
            if (!controlManager.isInPropertySetRefresh()) {
                inRolePropertyChange = true;
                doRoleAssignment(((Boolean)e.getControl().getControlValue(roleProperty)).booleanValue() == roleCustomValue);
                inRolePropertyChange = false;
              }
            else {
                // During a property set refresh only the state is recorded and no fields are
                // moved. A reset refresh is handled through doResetRefresh.
                lastRoleCustomValue = ((Boolean)e.getControl().getControlValue(roleProperty)).booleanValue() == roleCustomValue;
                if (controlManager.isInResetRefresh() && !movingForReset) {
                    doResetRefresh();
                  }
              }
          }
        else if (single != null && e.getControl().equals(single)) {
            updateBooleanPropertyState();
          }
      }

    public void controlSelectionChanged(ControlEvent e)
      {
      }
    
    public void intervalAdded(ListDataEvent e)
      {
        // Changes to the source list are ignored. Only changes to the target or effect lists count
        // as user edits that make the role custom.
        if (source != null && !e.getSource().equals(source.getFieldListModel())) {
            updateBooleanPropertyState();
          }
      }

    public void intervalRemoved(ListDataEvent e)
      {
        if (source != null && !e.getSource().equals(source.getFieldListModel())) {
            updateBooleanPropertyState();
          }
      }

    public void contentsChanged(ListDataEvent e)
      {
        // Accepts events from the source model or from this panel, as sent by configureDefaults,
        // and copies the source name style to every target and the effect list.
        if (source != null && (e.getSource().equals(source.getFieldListModel()) || e.getSource().equals(this))) {
            FieldDisplay.NameStyle nameStyle = source.getFieldListModel().getNameStyle();
            for (Iterator iterator = targets.iterator(); iterator.hasNext();)
              {
                TargetFieldChooserControl target = (TargetFieldChooserControl) iterator.next();
                target.getFieldListModel().setNameStyle(nameStyle);
            }
            if (effects != null) {
                effects.getEffectListModel().setNameStyle(nameStyle);
                effects.getLayoutComponent().repaint();
              }
          }
      }
    
    private void updateBooleanPropertyState()
      {
        // Set while fields are being assigned programmatically, so the list changes that causes do
        // not flip the role property.
        if (inRolePropertyChange) {
            return;
          }
        if (!controlManager.isInPropertySetRefresh()) {
            Object value = controlManager.getControlValue(roleProperty);
            boolean updateProperty = false;
            // A null value leaves the property unchanged. Any other value that differs from
            // roleCustomValue is switched to it.
            if (value != null && !value.equals(Boolean.valueOf(roleCustomValue))) {
                updateProperty = true;   // custom value is not set yet
            }
            if (updateProperty) {
                Control control = controlManager.getControl(roleProperty);
                if (control != null) {
                    changingRoleProperty = true;
                    control.setControlValue(roleProperty, Boolean.valueOf(roleCustomValue));
                    changingRoleProperty = false;
                  }
              }
          }
        else {
            if (controlManager.isInResetRefresh() && !movingForReset) {
                doResetRefresh();
              }
          }
      }
    
    //
    // when reset refresh is done but no property change event is raised for our
    // role property we need to manually update the contents of the list
    //
    private void doResetRefresh()
      {
        // Set before the deferred run, so further events arriving before it runs do not schedule
        // another reset.
        movingForReset = true;
        SwingUtilities.invokeLater(new Runnable(){
            public void run()
              {
                inRolePropertyChange = true;
                if (controlManager.getControl(roleProperty) != null) {
                    doRoleAssignment(((Boolean)controlManager.getControl(roleProperty).getControlValue(roleProperty)).booleanValue() == roleCustomValue);
                  }
                inRolePropertyChange = false;
                movingForReset = false;
              }
          });
      }
    
    protected void setDataModelProvider(DataModelProvider provider)
      {
        // Re-setting the same provider is ignored, so the panel is never registered twice. The old
        // provider stops notifying this panel.
        if (provider != this.dataModelProvider) {
            if (this.dataModelProvider != null) {
                this.dataModelProvider.removeDataModelListener(this);
              }
            this.dataModelProvider = provider;
            if (this.dataModelProvider != null) {
                this.dataModelProvider.addDataModelListener(this);
              }
          }
      }
    
    //
    // force panel updates when data model changes.
    // this affects any control using the panels datamodel provider.
    //
    public void dataModelChanged(DataModelEvent event)
      {        
        //
        // retrieve the current value
        //
        Boolean isRoleCustom = null;
        if (roleProperty != null && controlManager.getControl(roleProperty) != null) {
            isRoleCustom = (Boolean)controlManager.getControl(roleProperty).getControlValue(roleProperty);            
          }
        
        boolean isCustom = (isRoleCustom != null) ? (isRoleCustom.booleanValue() == roleCustomValue) : roleCustomValue;
        
        // Without a source browser or a chooser there is nothing to reassign.
        if (source == null && single == null && multiple == null) {
            return;
          }
        
        if (!isCustom) {
            // Guards the automatic assignment so its list events do not mark the role as custom.
            inRolePropertyChange = true;
            clearAllFieldLists();
            doAutomaticRoleAssignment();
            inRolePropertyChange = false;
          }
        else {
            // In custom mode the current assignments are only filtered, not recomputed.
            doInitialCustomRoleAssignment(clearUserSelection);
          }
      }

    /**
     * Keep each assigned field that is in the data model and passes the
     * chooser's field filter.
     * 
     * Assigned fields that are not in the data model are kept or cleared
     * depending on clearMissingInput.
     */
    private void doInitialCustomRoleAssignment(boolean clearMissingInput)
      {
        if (source != null) {
            source.getFieldListModel().setRefreshOnFieldChanges(false); // see method doAutomaticRoleAssignment() comment for details
          }
        // target - make sure all values in all list remain the same before anybody updates them
        for (Iterator iterator = targets.iterator(); iterator.hasNext();)
          {
            TargetFieldChooserControl target = (TargetFieldChooserControl) iterator.next();
            target.getFieldList().getFieldListModel().refreshContents();
            
            List<String> originalVector = target.getFieldList().getFieldListModel().getFieldNames();
            List<String> copy = new Vector<String>();
            FieldFilter filter = target.getFieldFilter();
            // Fields present in the model are kept only if they pass the chooser's filter. Fields
            // absent from the model are kept unless clearMissingInput is set.
            for (String next : originalVector) {
                Field f = target.getFieldList().getFieldListModel().getField(next);
                if (f != null) {
                    if (filter.include(f)) {
                        copy.add(next);
                      }
                  }
                else {
                    if (!clearMissingInput) {
                        copy.add(next);
                      }
                  }
              }
            target.getFieldList().getFieldListModel().setFieldNames(copy);
          }
        if (source != null) {
            source.getFieldListModel().setRefreshOnFieldChanges(true); // see method doAutomaticRoleAssignment() comment for details
          }
        //single - empty or update the original value
        if (single != null) {
            String name = (String)single.getControlValue();
            Field f = single.getDataModelProvider().getDataModel().getField(name);
            // See if this field is a regular field
            if (f == null) {
                if (clearMissingInput) {
                    single.setControlValue("");
                  }
              }
          }
        // Marks the state as custom, so a later switch to custom does not overwrite these lists
        // with the backup.
        lastRoleCustomValue = true;
      }

    public void focusGained(FocusEvent evt)
      {
          if (source != null) {
              // Selects the first row only when nothing is selected and the list is not empty,
              // then passes focus to the source list.
              if (source.getFieldListModel().getSize() > 0 && source.getFieldList().isSelectionEmpty()) {
                  source.getFieldList().addSelectionInterval(0, 0);
                }
              source.getFieldList().requestFocusInWindow();
            }
      }


    public void focusLost(FocusEvent evt)
      {
      }


    public boolean isRequired()
      {
        // This panel is never required, and setRequired has no effect.
        return false;
      }


    public void setRequired(boolean required)
      {
      }
    
    
    @Override
    public void setEnabled(boolean enabled)
      {        
        super.setEnabled(enabled);
        // Disabling also disables every control. Enabling does not re-enable them.
        if (!enabled) {
            Iterator controlIter = getControls();
            while (controlIter.hasNext())
              {
                ((Control)controlIter.next()).setEnabled(false);
              }
          }
      }

  }
