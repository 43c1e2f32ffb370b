package com.obvezo.ui.swing.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.property.descriptor.DefaultStructure;
import com.obvezo.framework.common.core.MapValueDescriptor;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.core.StructureDefinition;
import com.obvezo.framework.common.core.ValueDescriptor;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.control.Control;
import com.obvezo.ui.common.control.ControlEvent;
import com.obvezo.ui.common.control.ControlManager;
import com.obvezo.ui.common.control.ControlPanel;
import com.obvezo.ui.common.control.HasSelection;
import com.obvezo.ui.common.control.StructureEditor;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * A structure panel control whose value maps keys to structures: the keys come from the value of another
 * control (the key provider) and the panel edits the structure of the key selected in that control.
 */
@Copyright
public class StructureMapPanelControl extends StructureControl {

	/**
	 * This is the one map handed out as the value, so callers see later edits to it.
	 */
	private final Map<Object, Object> values;
	private Object currentKey;

	/**
	 * Creates the control.
	 * 
	 * @param valueDescriptor the descriptor of the structure map property
	 * @param resourceKey the resource key of the control
	 * @param resourceProvider the extension's resources
	 * @param controlManager the control manager of the user interface
	 * @param structureEditor moves a structure's attribute values into and out of the panel's controls
	 * @param structurePanel the panel with the controls of the attributes
	 */
	public StructureMapPanelControl(ValueDescriptor valueDescriptor, String resourceKey,
			SwingResourceProvider resourceProvider, ControlManager controlManager, StructureEditor structureEditor,
			ControlPanel structurePanel) {
		super(valueDescriptor, resourceKey, resourceProvider, controlManager, structureEditor, structurePanel);
		values = ((MapValueDescriptor)valueDescriptor).createEmptyMap();
	}

	@Override
	public Object getControlValue() {
		return values;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void setControlValue(Object value) {
		// Clearing the incoming map when it is this same map would empty it before putAll.
		if (value != values) {
			values.clear();
		}
		// A value that is not a map leaves the map empty.
		if (value instanceof Map) {
			values.putAll((Map<Object, Object>)value);
		}
		refreshKeys();
	}

	@Override
	public void setKeyProvider(String keyProvider) {
		// The listener moves from the old key provider to the new one, but only while attached, so
		// it is never registered twice.
		if (isAttached()) {
			listenToControl(getKeyProvider(), this, false);
		}
		super.setKeyProvider(keyProvider);
		if (isAttached()) {
			listenToControl(getKeyProvider(), this, true);
		}
	}

	@Override
	public void attachToDependents() {
		super.attachToDependents();
		listenToControl(getKeyProvider(), this, true);
	}

	@Override
	public void detachFromDependents() {
		super.detachFromDependents();
		listenToControl(getKeyProvider(), this, false);
	}

	@Override
	public void controlValueChanged(ControlEvent event) {
		// A key provider change refreshes the keys instead of being passed on.
		if (getKeyProvider() != null && getKeyProvider().equals(event.getPropertyName())) {
			refreshKeys();
		} else {
			super.controlValueChanged(event);
		}
	}

	@Override
	public void controlSelectionChanged(ControlEvent event) {
		if (getKeyProvider() != null && getKeyProvider().equals(event.getPropertyName())) {
			refreshKeys();
		}
	}

	/**
	 * Brings the map in line with the key provider's keys and shows the structure of the selected key.
	 */
	private void refreshKeys() {
		Object data = getControlManager().getControlValue(getKeyProvider());
		// A collection gives the keys, a single value gives one key, and null gives none.
		Collection<?> keys = data instanceof Collection ? (Collection<?>)data
				: data == null ? Collections.emptySet() : Collections.singleton(data);
		refreshStructureMap(keys, values);
		Control keyControl = getControlManager().getControl(getKeyProvider());
		Object key = keyControl instanceof HasSelection ? ((HasSelection)keyControl).getSelectedObject() : null;
		// If nothing valid is selected, the first key in iteration order is used, or null when
		// there are no keys. A null key loads no structure.
		if (!keys.contains(key)) {
			key = keys.isEmpty() ? null : keys.iterator().next();
		}
		currentKey = key;
		loadStructure(key == null ? null : (Structure)values.get(key));
	}

	@Override
	protected void structureEdited() {
		// With no current key the edit is not stored, but listeners are still told.
		if (currentKey != null) {
			Structure edited = getStructureEditor().getStructure();
			StructureDefinition definition = getStructureDefinition();
			Object[] attributeValues = new Object[definition.getAttributeCount()];
			for (int index = 0; index < attributeValues.length; index++) {
				attributeValues[index] = edited.getAttributeValue(index);
			}
			// The key attribute is overwritten with the map key, so the structure never disagrees
			// with the key it is stored under.
			int keyIndex = getKeyAttribute() == null ? -1 : definition.getAttributeIndex(getKeyAttribute());
			if (keyIndex >= 0) {
				attributeValues[keyIndex] = currentKey;
			}
			// A new structure replaces the old one, not an update of it in place.
			values.put(currentKey, new DefaultStructure(definition, attributeValues));
		}
		super.structureEdited();
	}
}
