package com.obvezo.ui.swing;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.core.extension.manager.ExtensionDescriptor;
import com.obvezo.core.extension.specification.ControlListenersSpecification;
import com.obvezo.framework.common.core.ResourceProvider;
import com.obvezo.framework.common.extension.XMLElement;
import com.obvezo.ui.common.control.Control;
import com.obvezo.ui.common.control.ControlEvent;
import com.obvezo.ui.common.control.ControlListener;
import com.obvezo.ui.common.control.ControlListeners;
import com.obvezo.ui.common.control.ControlManager;

import java.awt.Component;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Passes the control events of a Swing UI to the extension's listener classes that the ControlListener children
 * of its ControlListeners element name ("class" attribute, a public no-argument constructor). A listener that
 * implements ControlListener gets the value and selection changes of all the feature's controls; one that
 * implements FocusListener gets the focus changes of the UI's focusable components.
 */
@Copyright
public class ControlListenersSwingSupport extends ControlListeners {

	private final List<Object> listeners = new ArrayList<Object>();

	/**
	 * Creates the listeners and listens to the feature's controls.
	 * 
	 * @param specification the ControlListeners element
	 * @param controlManager the control manager of the UI
	 * @param resourceProvider the resources of the extension
	 * @param extensionDescriptor the extension, which loads the listener classes
	 */
	public ControlListenersSwingSupport(ControlListenersSpecification specification, ControlManager controlManager,
			ResourceProvider resourceProvider, ExtensionDescriptor extensionDescriptor) {
		for (Iterator<XMLElement> elements = specification.getChildElements("ControlListener"); elements.hasNext();) {
			try {
				listeners.add(extensionDescriptor.getExtensionClass(elements.next().getStringAttribute("class"))
						.getConstructor().newInstance());
			} catch (ReflectiveOperationException exc) {
				exc.printStackTrace();
			}
		}
		for (String propertyName : ((FeatureImpl) controlManager.getPropertySetProvider()).getFeatureDescriptor()
				.getPropertyValueDescriptors().keySet()) {
			Control control = controlManager.getControl(propertyName);
			if (control != null) {
				control.removeControlListener(this);
				control.addControlListener(this);
			}
		}
	}

	@Override
	public void addControlListenerProviders(List<Object> additionalControlListenerProviders) {
		for (Object provider : additionalControlListenerProviders) {
			for (Object listener : listeners) {
				if (provider instanceof Component && listener instanceof FocusListener) {
					((Component) provider).addFocusListener((FocusListener) listener);
				}
			}
		}
	}

	@Override
	public void controlValueChanged(ControlEvent event) {
		for (Object listener : listeners) {
			if (isProcessControlEvents() && listener instanceof ControlListener) {
				((ControlListener) listener).controlValueChanged(event);
			}
		}
	}

	@Override
	public void controlSelectionChanged(ControlEvent event) {
		for (Object listener : listeners) {
			if (isProcessControlEvents() && listener instanceof ControlListener) {
				((ControlListener) listener).controlSelectionChanged(event);
			}
		}
	}
}
