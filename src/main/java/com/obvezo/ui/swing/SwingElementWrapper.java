package com.obvezo.ui.swing;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.condition.Condition;
import com.obvezo.ui.common.control.ConditionallyEnabled;
import com.obvezo.ui.common.control.ConditionallyVisible;
import com.obvezo.ui.common.control.ControlManager;

import javax.swing.JComponent;

/**
 * Wraps a Swing element whose enabled state or visibility follows a condition on the control values.
 */
@Copyright
public class SwingElementWrapper implements SwingElement, ConditionallyEnabled, ConditionallyVisible {

	private final SwingElement element;
	private final ControlManager controlManager;
	private String id;
	private Condition enabledCondition;
	private Condition visibleCondition;

	/**
	 * Wraps an element.
	 * 
	 * @param element the wrapped element
	 * @param controlManager the control manager against which the conditions are evaluated
	 */
	public SwingElementWrapper(SwingElement element, ControlManager controlManager) {
		this.element = element;
		this.controlManager = controlManager;
		this.id = element.getID();
		// registered here, so that the conditions of elements the factory wraps by itself (menu items) are evaluated too
		controlManager.addUIElement(this);
	}

	/**
	 * Returns the wrapped element.
	 * 
	 * @return the wrapped element
	 */
	public SwingElement getComponent() {
		return element;
	}

	@Override
	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	@Override
	public JComponent asComponent() {
		return element.asComponent();
	}

	@Override
	public void setEnabled(boolean enabled) {
		element.setEnabled(enabled);
	}

	/**
	 * Brings the element in line with its conditions once all controls exist; the control manager
	 * evaluates them again whenever a control value changes.
	 */
	public void attachToDependents() {
		evaluateEnabledCondition();
		evaluateVisibleCondition();
	}

	/**
	 * Nothing to stop: the element listens to no control itself.
	 */
	public void detachFromDependents() {
	}

	@Override
	public void setEnabledCondition(Condition condition) {
		enabledCondition = condition;
	}

	@Override
	public Condition getEnabledCondition() {
		return enabledCondition;
	}

	@Override
	public void evaluateEnabledCondition() {
		if (enabledCondition != null) {
			setEnabled(enabledCondition.evaluate(controlManager));
		}
	}

	@Override
	public void setVisibleCondition(Condition condition) {
		visibleCondition = condition;
	}

	@Override
	public void evaluateVisibleCondition() {
		if (visibleCondition != null) {
			asComponent().setVisible(visibleCondition.evaluate(controlManager));
		}
	}
}
