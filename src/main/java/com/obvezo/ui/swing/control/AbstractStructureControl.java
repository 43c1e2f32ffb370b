package com.obvezo.ui.swing.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.property.descriptor.DefaultStructure;
import com.obvezo.framework.common.core.StructureDefinition;
import com.obvezo.framework.common.core.StructureValueDescriptor;
import com.obvezo.framework.common.core.ValueDescriptor;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.control.ControlManager;

import java.util.Collection;
import java.util.Map;

/**
 * Base class of the controls bound to a structure property; a map of structures may be keyed by one of
 * their attributes, its keys taken from the value of another control (the key provider).
 */
@Copyright
public abstract class AbstractStructureControl extends AbstractSingleSwingControl {
	private String keyAttribute;
	private String keyProvider;

	public AbstractStructureControl(boolean showLabel, boolean addLabelSuffix, boolean labelAbove, int labelWidth,
			ValueDescriptor valueDescriptor, String resourceKey, SwingResourceProvider resourceProvider,
			ControlManager controlManager) {
		super(showLabel, addLabelSuffix, labelAbove, labelWidth, valueDescriptor, resourceKey, resourceProvider,
				controlManager);
	}

	public StructureDefinition getStructureDefinition() {
		return ((StructureValueDescriptor) getValueDescriptor()).getStructureDefinition();
	}

	/** Sets the structure attribute that holds a structure's key in the map. */
	public void setKeyAttribute(String keyAttribute) {
		this.keyAttribute = keyAttribute;
	}

	public String getKeyAttribute() {
		return keyAttribute;
	}

	/** Sets the property of the control whose value gives the keys. */
	public void setKeyProvider(String keyProvider) {
		this.keyProvider = keyProvider;
	}

	public String getKeyProvider() {
		return keyProvider;
	}

	/**
	 * Makes the map hold a structure for each key, and only for those: new keys get a structure of default
	 * values with the key attribute set to the key.
	 *
	 * @param keyValues the keys
	 * @param structureMap the map of structures by key
	 */
	@SuppressWarnings("unchecked")
	protected void refreshStructureMap(Collection keyValues, Map structureMap) {
		structureMap.keySet().retainAll(keyValues);
		StructureDefinition definition = getStructureDefinition();
		int keyIndex = keyAttribute == null ? -1 : definition.getAttributeIndex(keyAttribute);
		for (Object key : keyValues) {
			if (!structureMap.containsKey(key)) {
				Object[] values = new Object[definition.getAttributeCount()];
				for (int index = 0; index < values.length; index++) {
					values[index] = index == keyIndex ? key : definition.getAttributeDescriptor(index).getDefaultValue();
				}
				structureMap.put(key, new DefaultStructure(definition, values));
			}
		}
	}
}
