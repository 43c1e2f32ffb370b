package com.obvezo.ui.swing.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.core.ValueDescriptor;
import com.obvezo.framework.ui.common.UIElement;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.control.Control;
import com.obvezo.ui.common.control.ControlEvent;
import com.obvezo.ui.common.control.ControlListener;
import com.obvezo.ui.common.control.ControlManager;
import com.obvezo.ui.common.control.ControlPanel;
import com.obvezo.ui.common.control.SelectorPanel;
import com.obvezo.ui.common.control.StructureEditor;
import com.obvezo.ui.swing.SwingElement;
import com.obvezo.ui.swing.SwingElementWrapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

/**
 * A control that edits the attributes of a structure property with the controls of a structure panel.
 */
@Copyright
public class StructureControl extends AbstractStructureControl implements ControlListener {

	private final StructureEditor structureEditor;
	private final ControlPanel structurePanel;
	private boolean loading;

	/**
	 * Creates the control.
	 * 
	 * @param valueDescriptor the descriptor of the structure property
	 * @param resourceKey the resource key of the control
	 * @param resourceProvider the extension's resources
	 * @param controlManager the control manager of the user interface
	 * @param structureEditor moves a structure's attribute values into and out of the panel's controls
	 * @param structurePanel the panel with the controls of the attributes
	 */
	public StructureControl(ValueDescriptor valueDescriptor, String resourceKey, SwingResourceProvider resourceProvider,
			ControlManager controlManager, StructureEditor structureEditor, ControlPanel structurePanel) {
		super(false, false, false, 0, valueDescriptor, resourceKey, resourceProvider, controlManager);
		this.structureEditor = structureEditor;
		this.structurePanel = structurePanel;
		setLayoutComponents(new JComponent[] { ((SwingElement)structurePanel).asComponent() });
	}

	/** Returns the panel with the controls of the structure's attributes. */
	public ControlPanel getStructurePanel() {
		return structurePanel;
	}

	protected StructureEditor getStructureEditor() {
		return structureEditor;
	}

	@Override
	public Object getControlValue() {
		return structureEditor.getStructure();
	}

	@Override
	public void setControlValue(Object value) {
		loadStructure((Structure)value);
	}

	/**
	 * Loads a structure into the panel's controls without reporting the change as an edit.
	 * 
	 * @param structure the structure, or null for default values
	 */
	protected void loadStructure(Structure structure) {
		loading = true;
		try {
			structureEditor.setStructure(structure);
		} finally {
			loading = false;
		}
		fireControlValueChangedEvent(getPropertyName());
	}

	/**
	 * Called when the user edits an attribute of the structure shown.
	 */
	protected void structureEdited() {
		fireControlValueChangedEvent(getPropertyName());
	}

	@Override
	protected void addAsComponentListener() {
		for (Control control : findControls(structurePanel)) {
			control.addControlListener(this);
		}
	}

	@Override
	protected void removeAsComponentListener() {
		for (Control control : findControls(structurePanel)) {
			control.removeControlListener(this);
		}
	}

	@Override
	public void controlValueChanged(ControlEvent event) {
		if (!loading) {
			structureEdited();
		}
	}

	@Override
	public void controlSelectionChanged(ControlEvent event) {
	}

	/**
	 * Finds the controls of a panel and of the panels inside it.
	 * 
	 * @param element a control panel, a selector panel or a wrapper of one
	 * @return the controls
	 */
	static List<Control> findControls(Object element) {
		List<Control> controls = new ArrayList<Control>();
		if (element instanceof SwingElementWrapper) {
			element = ((SwingElementWrapper)element).getComponent();
		}
		if (element instanceof ControlPanel) {
			for (Iterator<Control> children = ((ControlPanel)element).getControls(); children.hasNext();) {
				controls.add(children.next());
			}
			for (Iterator<UIElement> children = ((ControlPanel)element).getUIElements(); children.hasNext();) {
				controls.addAll(findControls(children.next()));
			}
		} else if (element instanceof SelectorPanel) {
			for (int index = 0; index < ((SelectorPanel)element).getUIElementCount(); index++) {
				controls.addAll(findControls(((SelectorPanel)element).getUIElementAt(index)));
			}
		}
		return controls;
	}
}
