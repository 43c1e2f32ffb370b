package com.obvezo.ui.common.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.core.property.PropertySetProvider;
import com.obvezo.core.property.descriptor.DefaultStructure;
import com.obvezo.framework.common.core.ResourceProvider;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.core.StructureDefinition;
import com.obvezo.framework.common.core.StructureValueDescriptor;
import com.obvezo.framework.common.core.ValueDescriptor;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.DataModelProvider;
import com.obvezo.framework.ui.common.UIElement;
import com.obvezo.framework.ui.common.UISession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the controls and UI elements of one user interface by property name and ID, and moves values
 * between the controls and the feature's properties (or, for a child manager, the attributes of a structure).
 * <p>
 * As a property set it gives the controls' values, falling back to the feature's values for properties
 * without a control, so that conditions see what the user interface shows.
 */
@Copyright
public class ControlManager implements PropertySetProvider, StructureEditor, ControlListener {

	private final ControlManager parent;
	private final UISession session;
	private final PropertySetProvider propertySetProvider;
	private final ResourceProvider resourceProvider;
	private final StructureDefinition structureDefinition;
	private final Map<String, Control> controls = new LinkedHashMap<String, Control>();
	private final Map<String, UIElement> uiElements = new LinkedHashMap<String, UIElement>();
	private final List<Object> conditionalElements = new ArrayList<Object>();
	private final List<Runnable> valueDependents = new ArrayList<Runnable>();
	private final Map<String, ControlManager> childControlManagers = new HashMap<String, ControlManager>();
	private ControlListeners controlListeners;
	private boolean useControlsForPropertyValues;
	private boolean inPropertySetRefresh;
	private boolean inResetRefresh;
	private Structure editedStructure;

	/**
	 * Creates the control manager of a feature's user interface.
	 * 
	 * @param session the UI session
	 * @param propertySetProvider the feature whose properties the controls edit
	 * @param resourceProvider the resources of the feature's extension
	 */
	public ControlManager(UISession session, PropertySetProvider propertySetProvider, ResourceProvider resourceProvider) {
		this(null, session, propertySetProvider, resourceProvider, null);
	}

	private ControlManager(ControlManager parent, UISession session, PropertySetProvider propertySetProvider,
			ResourceProvider resourceProvider, StructureDefinition structureDefinition) {
		this.parent = parent;
		this.session = session;
		this.propertySetProvider = propertySetProvider;
		this.resourceProvider = resourceProvider;
		this.structureDefinition = structureDefinition;
	}

	/**
	 * Creates (or returns) the child manager of the controls that edit the attributes of a structure property.
	 * 
	 * @param propertyName the structure property
	 * @return the child manager, or null if the property holds no structures
	 */
	public ControlManager newChildControlManager(String propertyName) {
		ControlManager child = childControlManagers.get(propertyName);
		ValueDescriptor descriptor = getPropertyValueDescriptor(propertyName);
		if (child == null && descriptor instanceof StructureValueDescriptor) {
			child = new ControlManager(this, session, propertySetProvider, resourceProvider,
					((StructureValueDescriptor) descriptor).getStructureDefinition());
			childControlManagers.put(propertyName, child);
		}
		return child;
	}

	public ControlManager getChildControlManager(String propertyName) {
		return childControlManagers.get(propertyName);
	}

	/**
	 * Registers a control under each of its property names and listens to it.
	 * 
	 * @param control the control
	 */
	public void addControl(Control control) {
		for (String propertyName : control.getPropertyNames()) {
			controls.put(propertyName, control);
		}
		control.addControlListener(this);
	}

	public Control getControl(String propertyName) {
		return controls.get(propertyName);
	}

	/**
	 * Finds a control by a path "property" or "structureProperty:attribute".
	 * 
	 * @param path the path
	 * @return the control, or null
	 */
	public Control getControlByPath(String path) {
		if (path == null) {
			return null;
		}
		int separator = path.indexOf(':');
		if (separator < 0) {
			return getControl(path);
		}
		ControlManager child = getChildControlManager(path.substring(0, separator));
		return child == null ? null : child.getControlByPath(path.substring(separator + 1));
	}

	public Object getControlValue(String propertyName) {
		Control control = getControl(propertyName);
		return control == null ? null : control.getControlValue(propertyName);
	}

	public Object getControlValueByPath(String path) {
		Control control = getControlByPath(path);
		return control == null ? null : control.getControlValue(path.substring(path.lastIndexOf(':') + 1));
	}

	public void setControlValue(String propertyName, Object value) {
		Control control = getControl(propertyName);
		if (control != null) {
			control.setControlValue(propertyName, value);
		}
	}

	/**
	 * Registers a UI element by its ID; an element with an enabled or visible condition is also evaluated
	 * whenever a control value changes.
	 * 
	 * @param element the element
	 */
	public void addUIElement(UIElement element) {
		if (element.getID() != null && element.getID().length() > 0) {
			uiElements.put(element.getID(), element);
		}
		if (element instanceof ConditionallyEnabled || element instanceof ConditionallyVisible) {
			conditionalElements.add(element);
		}
	}

	public UIElement getUIElement(String id) {
		return uiElements.get(id);
	}

	public Iterator<String> getUIElementIDs() {
		return uiElements.keySet().iterator();
	}

	/**
	 * Loads the feature's property values into the controls (for a child manager: resets its controls).
	 */
	public void loadControlValues() {
		if (structureDefinition != null) {
			setStructure(null);
			return;
		}
		inPropertySetRefresh = true;
		try {
			for (Map.Entry<String, Control> entry : controls.entrySet()) {
				entry.getValue().setControlValue(entry.getKey(), propertySetProvider.getProperty(entry.getKey()));
			}
		} finally {
			inPropertySetRefresh = false;
		}
		evaluateConditions();
	}

	/**
	 * Sets every control to the default value of its property.
	 */
	public void resetControlValues() {
		inPropertySetRefresh = true;
		inResetRefresh = true;
		try {
			for (Map.Entry<String, Control> entry : controls.entrySet()) {
				ValueDescriptor descriptor = getPropertyValueDescriptor(entry.getKey());
				entry.getValue().setControlValue(entry.getKey(), descriptor == null ? null : FeatureImpl.newDefaultValue(descriptor));
			}
		} finally {
			inPropertySetRefresh = false;
			inResetRefresh = false;
		}
		evaluateConditions();
	}

	/**
	 * Writes the values of the controls back to the feature's properties.
	 */
	public void storeControlValues() {
		if (structureDefinition != null) {
			return;
		}
		for (Map.Entry<String, Control> entry : controls.entrySet()) {
			propertySetProvider.setProperty(entry.getKey(), entry.getValue().getControlValue(entry.getKey()));
		}
	}

	public void setStructure(Structure structure) {
		editedStructure = structure;
		inPropertySetRefresh = true;
		try {
			for (Map.Entry<String, Control> entry : controls.entrySet()) {
				String name = entry.getKey();
				ValueDescriptor descriptor = getPropertyValueDescriptor(name);
				Object value = structure != null ? structure.getAttributeValue(name)
						: descriptor == null ? null : descriptor.getDefaultValue();
				entry.getValue().setControlValue(name, value);
			}
		} finally {
			inPropertySetRefresh = false;
		}
		evaluateConditions();
	}

	public Structure getStructure() {
		Object[] values = new Object[structureDefinition.getAttributeCount()];
		for (int index = 0; index < values.length; index++) {
			String name = structureDefinition.getAttributeDescriptor(index).getName();
			// attributes without a control keep the value of the structure being edited
			values[index] = controls.containsKey(name) ? getControlValue(name) : editedStructure != null
					? editedStructure.getAttributeValue(name) : structureDefinition.getAttributeDescriptor(index).getDefaultValue();
		}
		return new DefaultStructure(structureDefinition, values);
	}

	/**
	 * Adds a task that updates an element showing control values; it runs with each evaluation of the conditions.
	 * 
	 * @param dependent the task
	 */
	public void addValueDependent(Runnable dependent) {
		valueDependents.add(dependent);
	}

	/**
	 * Evaluates the enabled and visible conditions of all controls and conditional elements, and updates the
	 * elements that show control values.
	 */
	public void evaluateConditions() {
		for (Runnable dependent : valueDependents) {
			dependent.run();
		}
		Set<Object> elements = new LinkedHashSet<Object>(controls.values());
		elements.addAll(conditionalElements);
		for (Object element : elements) {
			if (element instanceof ConditionallyVisible) {
				((ConditionallyVisible) element).evaluateVisibleCondition();
			}
			if (element instanceof ConditionallyEnabled) {
				((ConditionallyEnabled) element).evaluateEnabledCondition();
			}
		}
	}

	public void controlValueChanged(ControlEvent event) {
		if (!inPropertySetRefresh) {
			evaluateConditions();
		}
	}

	public void controlSelectionChanged(ControlEvent event) {
	}

	/**
	 * Gives the value of a control, or the feature's value when no control shows the property.
	 */
	public Object getProperty(String name) {
		Control control = getControl(name);
		return control != null ? control.getControlValue(name) : propertySetProvider.getProperty(name);
	}

	/**
	 * Sets the value of a control, or the feature's value when no control shows the property.
	 */
	public void setProperty(String name, Object value) {
		Control control = getControl(name);
		if (control != null) {
			control.setControlValue(name, value);
		} else {
			propertySetProvider.setProperty(name, value);
		}
	}

	public ValueDescriptor getPropertyValueDescriptor(String propertyName) {
		if (structureDefinition != null) {
			int index = structureDefinition.getAttributeIndex(propertyName);
			return index < 0 ? null : structureDefinition.getAttributeDescriptor(index);
		}
		return propertySetProvider.getPropertyValueDescriptor(propertyName);
	}

	/**
	 * Makes {@link #getPropertiedObject()} give the controls' values instead of the feature's.
	 * 
	 * @param useControlsForPropertyValues true to use the controls' values
	 */
	public void setUseControlsForPropertyValues(boolean useControlsForPropertyValues) {
		this.useControlsForPropertyValues = useControlsForPropertyValues;
	}

	/**
	 * Gives the properties whose values are validated and shown.
	 * 
	 * @return this manager's controls, or the feature
	 */
	public PropertySetProvider getPropertiedObject() {
		return useControlsForPropertyValues ? this : propertySetProvider;
	}

	public PropertySetProvider getPropertySetProvider() {
		return propertySetProvider;
	}

	public FeatureImpl getContainerSetProvider() {
		return (FeatureImpl) propertySetProvider;
	}

	public DataModelProvider getDataModelProvider() {
		return getContainerSetProvider().getInputDataModelProvider();
	}

	public DataModel getDataModel() {
		DataModelProvider provider = getDataModelProvider();
		return provider == null ? null : provider.getDataModel();
	}

	public UISession getSession() {
		return session;
	}

	public ResourceProvider getResourceProvider() {
		return resourceProvider;
	}

	public ControlListeners getControlListeners() {
		return parent != null ? parent.getControlListeners() : controlListeners;
	}

	public void setControlListeners(ControlListeners controlListeners) {
		this.controlListeners = controlListeners;
	}

	public boolean isInPropertySetRefresh() {
		return inPropertySetRefresh;
	}

	public boolean isInResetRefresh() {
		return inResetRefresh;
	}

	/**
	 * Lets every control, and those of the child managers, start listening to its components and to the
	 * controls it depends on, once the user interface is complete.
	 */
	public void attachControls() {
		for (Control control : new LinkedHashSet<Control>(controls.values())) {
			control.attachToDependents();
		}
		for (ControlManager child : childControlManagers.values()) {
			child.attachControls();
		}
	}
}
