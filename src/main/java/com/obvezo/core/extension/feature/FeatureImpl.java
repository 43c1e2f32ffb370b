package com.obvezo.core.extension.feature;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.container.ContainerSetEvent;
import com.obvezo.core.container.ContainerSetListener;
import com.obvezo.core.property.PropertySetProvider;
import com.obvezo.framework.common.container.Container;
import com.obvezo.framework.common.core.MapValueDescriptor;
import com.obvezo.framework.common.core.ValueDescriptor;
import com.obvezo.framework.common.data.DataModelProvider;
import com.obvezo.framework.common.extension.Feature;
import com.obvezo.framework.ui.common.UISession;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One feature of an extension in a session: its property values (first the defaults of its specification),
 * its containers and its input data model.
 */
@Copyright
public class FeatureImpl implements Feature, PropertySetProvider {

	private final FeatureDescriptor featureDescriptor;
	private final UISession session;
	private final DataModelProvider inputDataModelProvider;
	private final Map<String, Object> values = new HashMap<String, Object>();
	private final Map<String, Container> containers = new HashMap<String, Container>();
	private final List<ContainerSetListener> containerSetListeners = new ArrayList<ContainerSetListener>();

	/**
	 * Creates a feature with the default values of its properties.
	 * 
	 * @param featureDescriptor the feature's descriptor (see ExtensionDescriptor.getFeatureDescriptor)
	 * @param inputDataModelProvider the provider of the feature's input data model, or null
	 * @param session the session the feature runs in
	 */
	public FeatureImpl(FeatureDescriptor featureDescriptor, DataModelProvider inputDataModelProvider, UISession session) {
		this.featureDescriptor = featureDescriptor;
		this.inputDataModelProvider = inputDataModelProvider;
		this.session = session;
		for (ValueDescriptor descriptor : featureDescriptor.getPropertyValueDescriptors().values()) {
			values.put(descriptor.getName(), newDefaultValue(descriptor));
		}
	}

	/**
	 * Makes a new default value of a property: of a list or map property, a new list or map (empty if it has no default).
	 * 
	 * @param descriptor the property's descriptor
	 * @return the value
	 */
	public static Object newDefaultValue(ValueDescriptor descriptor) {
		Object value = descriptor.getDefaultValue();
		if (descriptor instanceof MapValueDescriptor) {
			value = ((MapValueDescriptor) descriptor).createEmptyMap();
		} else if (descriptor.isCollection()) {
			value = value == null ? new ArrayList<Object>() : new ArrayList<Object>((Collection<?>) value);
		}
		return value;
	}

	public FeatureDescriptor getFeatureDescriptor() {
		return featureDescriptor;
	}

	public String getExtensionID() {
		return featureDescriptor.getExtensionID();
	}

	public UISession getSession() {
		return session;
	}

	public DataModelProvider getInputDataModelProvider() {
		return inputDataModelProvider;
	}

	public Object getProperty(String name) {
		return values.get(name);
	}

	public void setProperty(String name, Object value) {
		values.put(name, value);
	}

	public ValueDescriptor getPropertyValueDescriptor(String propertyName) {
		return featureDescriptor.getPropertyValueDescriptors().get(propertyName);
	}

	public Container getContainer(String containerName) {
		return containers.get(containerName);
	}

	/**
	 * Sets a container and tells the container set listeners.
	 * 
	 * @param containerName the container's name
	 * @param container the container
	 */
	public void setContainer(String containerName, Container container) {
		containers.put(containerName, container);
		for (ContainerSetListener listener : new ArrayList<ContainerSetListener>(containerSetListeners)) {
			listener.containerChanged(new ContainerSetEvent(this, containerName));
		}
	}

	public void addContainerSetListener(ContainerSetListener listener) {
		containerSetListeners.add(listener);
	}
}
