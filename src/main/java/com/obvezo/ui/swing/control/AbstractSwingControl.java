package com.obvezo.ui.swing.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.condition.Condition;
import com.obvezo.framework.ui.common.UISession;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.control.Control;
import com.obvezo.ui.common.control.ControlEvent;
import com.obvezo.ui.common.control.ControlListener;
import com.obvezo.ui.common.control.ControlManager;
import com.obvezo.ui.swing.UIUtilities;

import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Base class of the Swing controls: an optional label, the components laid out for the control, its
 * enabled and visible state with their conditions, and its control listeners.
 */
@Copyright
public abstract class AbstractSwingControl implements Control {
	protected SwingResourceProvider resourceProvider;
	private final ControlManager controlManager;
	private final String propertyName;
	private final JLabel label;
	private final boolean labelAbove;
	private final int labelWidth;
	private JComponent[] layoutComponents = new JComponent[0];
	private final List<ControlListener> listeners = new ArrayList<ControlListener>();
	private Condition enabledCondition;
	private Condition visibleCondition;
	private boolean enabled = true;
	private boolean visible = true;
	private boolean attached;

	/**
	 * Makes a control bound to the named property.
	 * 
	 * @param showLabel whether a label is created from the resource key
	 * @param addLabelSuffix whether the label ends with the control separator
	 * @param labelAbove whether the label is laid out above the control rather than beside it
	 * @param labelWidth the number of grid columns of the label
	 * @param propertyName the name of the property the control is bound to
	 * @param resourceKey the resource key of the label
	 * @param resourceProvider the resources of the extension
	 * @param controlManager the control manager of the user interface
	 */
	protected AbstractSwingControl(boolean showLabel, boolean addLabelSuffix, boolean labelAbove, int labelWidth,
			String propertyName, String resourceKey, SwingResourceProvider resourceProvider,
			ControlManager controlManager) {
		this.resourceProvider = resourceProvider;
		this.controlManager = controlManager;
		this.propertyName = propertyName;
		this.labelAbove = labelAbove;
		this.labelWidth = labelWidth;
		label = showLabel && resourceKey != null
				? UIUtilities.getInstance().createLabel(resourceKey, resourceProvider, addLabelSuffix) : null;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public ControlManager getControlManager() {
		return controlManager;
	}

	/**
	 * Starts or stops passing the events of the control of a property, if it has one, to a listener.
	 * 
	 * @param propertyName the property
	 * @param listener the listener
	 * @param listen true to start, false to stop
	 */
	protected void listenToControl(String propertyName, ControlListener listener, boolean listen) {
		Control control = controlManager.getControl(propertyName);
		if (control != null && listen) {
			control.addControlListener(listener);
		} else if (control != null) {
			control.removeControlListener(listener);
		}
	}

	public UISession getUISession() {
		return controlManager == null ? null : controlManager.getSession();
	}

	/** Returns the label of the control, or null if it has none. */
	public JLabel getLabel() {
		return label;
	}

	public boolean isLabelShowing() {
		return label != null;
	}

	public boolean isLabelAbove() {
		return labelAbove;
	}

	/** Returns the number of grid columns the label takes (at least one). */
	public int getLabelWidth() {
		return Math.max(1, labelWidth);
	}

	protected void setLayoutComponents(JComponent[] components) {
		layoutComponents = components;
	}

	public JComponent[] getLayoutComponents() {
		return layoutComponents;
	}

	/** Returns the first (main) layout component, or null. */
	public JComponent getLayoutComponent() {
		return layoutComponents.length == 0 ? null : layoutComponents[0];
	}

	public int getLayoutComponentCount() {
		return layoutComponents.length;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		if (label != null) {
			label.setEnabled(enabled);
		}
		for (JComponent component : layoutComponents) {
			component.setEnabled(enabled);
		}
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		if (label != null) {
			label.setVisible(visible);
		}
		for (JComponent component : layoutComponents) {
			component.setVisible(visible);
		}
	}

	public void setEnabledCondition(Condition condition) {
		enabledCondition = condition;
	}

	public Condition getEnabledCondition() {
		return enabledCondition;
	}

	/** Enables the control when its condition holds (if it has one) and the panel it is laid out in is enabled. */
	public void evaluateEnabledCondition() {
		Container panel = getLayoutComponent() == null ? null : getLayoutComponent().getParent();
		boolean enable = (panel == null || panel.isEnabled())
				&& (enabledCondition == null || enabledCondition.evaluate(controlManager));
		if (enable != enabled) {
			setEnabled(enable);
		}
	}

	public void setVisibleCondition(Condition condition) {
		visibleCondition = condition;
	}

	public void evaluateVisibleCondition() {
		if (visibleCondition != null) {
			setVisible(visibleCondition.evaluate(controlManager));
		}
	}

	public void addControlListener(ControlListener listener) {
		listeners.add(listener);
	}

	public void removeControlListener(ControlListener listener) {
		listeners.remove(listener);
	}

	protected void fireControlValueChangedEvent(String propertyName) {
		ControlEvent event = new ControlEvent(this, propertyName);
		for (ControlListener listener : new ArrayList<ControlListener>(listeners)) {
			listener.controlValueChanged(event);
		}
	}

	protected void fireControlSelectionChangedEvent(String propertyName) {
		ControlEvent event = new ControlEvent(this, propertyName);
		for (ControlListener listener : new ArrayList<ControlListener>(listeners)) {
			listener.controlSelectionChanged(event);
		}
	}

	/**
	 * Starts listening to the control's components (and to the controls it depends on), once the user
	 * interface is complete.
	 */
	public void attachToDependents() {
		addAsComponentListener();
		attached = true;
	}

	/**
	 * Stops listening to the control's components and to the controls it depends on.
	 */
	public void detachFromDependents() {
		removeAsComponentListener();
		attached = false;
	}

	public boolean isAttached() {
		return attached;
	}

	/** Adds this control as the listener of its components, which fire its control events. */
	protected abstract void addAsComponentListener();

	protected abstract void removeAsComponentListener();
}
