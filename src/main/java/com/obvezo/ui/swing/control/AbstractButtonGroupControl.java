package com.obvezo.ui.swing.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.ValueDescriptor;
import com.obvezo.framework.ui.common.UIElement;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.control.ControlManager;
import com.obvezo.ui.common.control.LayoutConstraints;
import com.obvezo.ui.swing.SwingElement;
import com.obvezo.ui.swing.SwingElementWrapper;
import com.obvezo.ui.swing.UIUtilities;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;

/**
 * <p>
 * This <code>AbstractButtonGroupControl</code> class is used to manage the button group
 * of controls
 * </p>
 * 
 */

@Copyright
public abstract class AbstractButtonGroupControl extends AbstractSingleSwingControl implements ItemListener
{
	/**
	 * Keyed by each value's toString(). Two values with the same string form leave only the later
	 * button in the map. Listener add/remove and the enabled-state lookup then reach only that
	 * later button.
	 */
	private Map<String, AbstractButton> buttonMap = new HashMap<>();
	/**
	 * Replaced by the map passed to createButtonGroup. Until then it is empty, so attach/detach
	 * and getUIElements see no panels.
	 */
	private Map<String, UIElement> panelMap = new HashMap<>();
	private int rows;
	private boolean layoutByRow;
	private boolean useSubPanel;

	/**
	 * Used to create an object of AbstractButtonGroupControl
	 * 
	 * @param bWithLabel
	 *            if <code>true</code> label is required; <code>false</code>, otherwise
	 * @param bAddLabelSuffix
	 *            if <code>true</code> the label gets the label suffix; <code>false</code>, otherwise
	 * @param bLabelAbove
	 *            if <code>true</code> the label is above the buttons; <code>false</code>, otherwise
	 * @param nLabelWidth
	 *            the width of the label
	 * @param dv
	 *            the <code>ValueDescriptor</code>
	 * @param sResourceKey
	 *            the resource key of the label
	 * @param rp
	 *            the <code>SwingResourceProvider</code> to get the label of the buttons from
	 * @param cm
	 *            the <code>ControlManager</code> used to get the label mnemonic resource
	 *            key
	 * @param aUseSubPanel
	 *            if <code>true</code> uses a JPanel to hold the controls; <code>false</code>,
	 *            otherwise
	 * @param aNumRows
	 *            the number of rows to be used for the buttons
	 * @param abLayoutByRow
	 *            if <code>true</code> the buttons are laid out by row; <code>false</code>,
	 *            otherwise
	 */
	public AbstractButtonGroupControl(boolean bWithLabel, boolean bAddLabelSuffix, boolean bLabelAbove, int nLabelWidth,
			ValueDescriptor dv, String sResourceKey, SwingResourceProvider rp,
			ControlManager cm, boolean aUseSubPanel, int aNumRows, boolean abLayoutByRow) {
		super(bWithLabel, bAddLabelSuffix, bLabelAbove, nLabelWidth, dv, sResourceKey, rp, cm);

		rows = aNumRows;
		layoutByRow = abLayoutByRow;
		useSubPanel = aUseSubPanel;
	}

	/**
	 * The layout of the buttons
	 * 
	 * @param buttons
	 *            list of buttons
	 * @param layoutConstraints
	 *            the layout constraints to be used for the layout
	 */
	protected void configureButtonLayout(List<JComponent> buttons, Map<String, LayoutConstraints> layoutConstraints) {
		// The array keeps the list order: each button is followed by its bound panel, if it has
		// one.
		JComponent[] components = buttons.toArray(new JComponent[buttons.size()]);
		if (useSubPanel) {
			DefaultControlPanel panel = new DefaultControlPanel("");
			// rows and layoutByRow only take effect with a sub panel. Without one, the components
			// are handed on unarranged.
			UIUtilities.getInstance().layoutComponents(panel, components, layoutConstraints, rows, layoutByRow);
			setLayoutComponents(new JComponent[] { panel });
		} else {
			setLayoutComponents(components);
		}
	}

	/**
	 * Creation of the ButtonGroup
	 * 
	 * @param values
	 *            set of values to form the buttons (the first value will be the initially
	 *            selected)
	 * @param valueResourceKeys
	 *            list of resource keys for the values (used to display the labels)
	 * @param rp
	 *            the <code>SwingResourceProvider</code>
	 * @param pMap
	 *            a <code>Map</code> of panels
	 * @param buttonGroup
	 *            The <code>ButtonGroup</code> used for adding the buttons to the group
	 * @return <code>List</code> of buttons
	 */
	protected List<JComponent> createButtonGroup(List values, List<String> valueResourceKeys,
			SwingResourceProvider rp, Map<String, UIElement> pMap, ButtonGroup buttonGroup) {
		panelMap = pMap;
		List<JComponent> buttons = new LinkedList<JComponent>();
		int count = values.size();

		// A size mismatch throws before any button is created, so buttonMap and the group stay
		// unchanged.
		if (count != valueResourceKeys.size()) {
			throw new IllegalArgumentException("values, valueResourceKeys");
		}

		for (int i = 0; i < count; i++) {
			final String sValue = values.get(i).toString();
			String key = valueResourceKeys.get(i);
			final AbstractButton rb = createChildButton(key, rp);
			buttons.add(rb);

			buttonMap.put(sValue, rb);

			if (buttonGroup != null) {
				buttonGroup.add(rb);
			}

			// The first button starts selected. Within a ButtonGroup this makes it the single
			// initial selection. It happens before any item listener is added, so the listener
			// below never sees it.
			if (i == 0) {
				rb.setSelected(true);
			}

			if (pMap.containsKey(sValue)) {

				// bind button state to panel state

				final JComponent panel = ((SwingElement) pMap.get(sValue)).asComponent();
				panel.setName(sValue);
				// If the wrapper carries its own enabled condition, that condition owns the
				// panel's enabled state. The link is reversed: the button follows the panel's
				// "enabled" property instead of driving it.
				final boolean bWrappedEnabled = (pMap.get(sValue) instanceof SwingElementWrapper)
						&& ((SwingElementWrapper) pMap.get(sValue)).getEnabledCondition() != null;

				// add panel to UI
				buttons.add(panel);

				// link button to panel
				rb.addItemListener(new ItemListener() {
					public void itemStateChanged(ItemEvent e) {
						if (!bWrappedEnabled) {
							panel.setEnabled(rb.isSelected());
						}
					}
				});
				// Syncs the initial state, because the item listener only reacts to later changes.
				// The first value's panel starts enabled and every other panel starts disabled.
				if (!bWrappedEnabled) {
					panel.setEnabled(rb.isSelected());
				}
				if (bWrappedEnabled) {
					panel.addPropertyChangeListener(new PropertyChangeListener() {
						public void propertyChange(PropertyChangeEvent evt) {
							if (evt.getPropertyName().equals("enabled")) {
								// JComponent reports "enabled" changes with Boolean values, so
								// this cast holds for that property.
								boolean bEnabled = ((Boolean) evt.getNewValue()).booleanValue();
								AbstractButton button = buttonMap.get(sValue);
								button.setEnabled(bEnabled);
							}
						}
					});
				}
			}
		}

		return buttons;
	}


	/**
	 * Create a child button
	 */
	protected abstract AbstractButton createChildButton(String resourceKey, SwingResourceProvider rp);

	/**
	 * Return the button map
	 */
	protected Map<String, AbstractButton> getButtonMap() {
		return buttonMap;
	}
	
	/**
	 * The number of rows associated with the button map
	 *            
	 * @return the number of rows
	 */
	public int getRows() {
		return rows;
	}

	/**
	 * Flag to to check the order of button placed in panel
	 * 
	 * @return <code>true</code> if is by rows
	 */
	public boolean isLayoutByRow() {
		return layoutByRow;
	}

	/**
	 * Flag to signify if the sub panel is used
	 * 
	 * @return <code>true</code> if is used
	 */
	public boolean isSubPanelUsed() {
		return useSubPanel;
	}

	/**
	 * Add all listeners
	 */
	protected void addAsComponentListener() {
		// Only buttons held in buttonMap get this listener. Calling this before createButtonGroup
		// attaches nothing.
		Set<String> keys = buttonMap.keySet();

		for (String key : keys) {
			(buttonMap.get(key)).addItemListener(this);
		}
	}

	/**
	 * Remove all listeners
	 */
	protected void removeAsComponentListener() {
		Set<String> keys = buttonMap.keySet();

		for (String key : keys) {
			(buttonMap.get(key)).removeItemListener(this);
		}
	}

	/**
	 * Called when a button is selected (using an <code>ItemListener</code> here rather
	 * than an <code>ActionListener</code>)
	 */
	public void itemStateChanged(ItemEvent e) {
		// In a group, a switch raises DESELECTED on the old button and SELECTED on the new one.
		// Reacting only to SELECTED gives one value-changed event per switch.
		if (e.getStateChange() == ItemEvent.SELECTED) {
			fireControlValueChangedEvent(getPropertyName());
		}
	}

	/*
	 * @see com.obvezo.ui.common.control.AbstractSingleControl#attachToDependents()
	 */
	public void attachToDependents() {
		super.attachToDependents();

		// The control's own dependents are attached first, then those of each wrapped panel.
		for (UIElement currentElement  : panelMap.values()) {
			if (currentElement instanceof SwingElementWrapper) {
				((SwingElementWrapper) currentElement).attachToDependents();
			}
		}
	}

	/*
	 * @see com.obvezo.ui.common.control.AbstractSingleControl#detachFromDependents()
	 */
	public void detachFromDependents() {
		super.detachFromDependents();

		for (UIElement currentElement : panelMap.values()) {
			if (currentElement instanceof SwingElementWrapper) {
				((SwingElementWrapper) currentElement).detachFromDependents();
			}
		}
	}

	/**
	 * Returns an iterator over all UI elements
	 * 
	 * @return the UI element's iterator
	 */
	public Iterator<UIElement> getUIElements() {
		return panelMap.values().iterator();
	}
}
