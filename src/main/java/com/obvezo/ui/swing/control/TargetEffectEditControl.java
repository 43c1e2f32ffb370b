package com.obvezo.ui.swing.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.core.ValueDescriptor;
import com.obvezo.framework.common.data.DataModelProvider;
import com.obvezo.framework.common.data.FieldFilter;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.control.Control;
import com.obvezo.ui.common.control.ControlManager;
import com.obvezo.ui.common.field.FieldFilterFactory;
import com.obvezo.ui.swing.UIUtilities;
import com.obvezo.ui.swing.common.effect.EffectListModel;
import com.obvezo.ui.swing.common.effect.EffectListRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * A control that builds one effect from the fields selected in a source fields browser, crossing them ("by") or
 * nesting them ("within"), and adds it to the effect list control of a target property.
 */
@Copyright
public class TargetEffectEditControl extends AbstractSingleSwingControl implements ActionListener, ListDataListener {

	private static final String BY = "EffectEdit.by";
	private static final String WITHIN = "EffectEdit.within";
	private static final String CLEAR = "EffectEdit.clear";
	private static final String ADD = "EffectEdit.add";

	private final EffectListModel effectModel;
	private final JList<Structure> effectView;
	private final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 2, 2));
	private final String sourceID;
	private final String targetProperty;
	private FieldFilter fieldFilter = FieldFilterFactory.createAllFieldFilter();
	private FieldFilter roleFieldFilter = FieldFilterFactory.createAllFieldFilter();

	/**
	 * Creates the control.
	 * 
	 * @param showLabel whether the label is shown
	 * @param addLabelSuffix whether the label ends with the control separator
	 * @param valueDescriptor the descriptor of the effect property
	 * @param resourceKey the resource key of the label
	 * @param resourceProvider the extension's resources
	 * @param controlManager the control manager of the user interface
	 * @param sourceID the ID of the source fields browser
	 * @param targetProperty the property of the effect list control the effect is added to
	 * @param focusableComponents the focusable components of the UI
	 * @param enableWithin whether fields can be nested
	 */
	public TargetEffectEditControl(boolean showLabel, boolean addLabelSuffix, ValueDescriptor valueDescriptor,
			String resourceKey, SwingResourceProvider resourceProvider, ControlManager controlManager, String sourceID,
			String targetProperty, List<Object> focusableComponents, boolean enableWithin) {
		super(showLabel, addLabelSuffix, true, 0, valueDescriptor, resourceKey, resourceProvider, controlManager);
		this.sourceID = sourceID;
		this.targetProperty = targetProperty;
		effectModel = new EffectListModel(controlManager, null);
		effectView = new JList<Structure>(effectModel);
		effectView.setCellRenderer(new EffectListRenderer(resourceProvider.getSystemResourceProvider()));
		effectView.setVisibleRowCount(1);
		effectView.setFocusable(false);
		JPanel panel = new JPanel(new BorderLayout(0, 2));
		panel.add(new JScrollPane(effectView), BorderLayout.CENTER);
		for (String key : enableWithin ? new String[] { BY, WITHIN, CLEAR, ADD } : new String[] { BY, CLEAR, ADD }) {
			buttonPanel.add(UIUtilities.getInstance().createActionButton(key,
					resourceProvider.getSystemResourceProvider(), true, this));
		}
		panel.add(buttonPanel, BorderLayout.SOUTH);
		focusableComponents.add(buttonPanel.getComponent(0));
		setLayoutComponents(new JComponent[] { panel });
	}

	@Override
	@SuppressWarnings("unchecked")
	public void actionPerformed(ActionEvent event) {
		Structure effect = (Structure)getControlValue();
		List<String> fieldNames = effect == null ? new ArrayList<String>()
				: new ArrayList<String>((List<String>)effect.getAttributeValue("Fields"));
		List<Integer> levels = effect == null ? new ArrayList<Integer>()
				: new ArrayList<Integer>((List<Integer>)effect.getAttributeValue("NestingLevels"));
		String command = event.getActionCommand();
		if (ADD.equals(command)) {
			Control target = getControlManager().getControl(targetProperty);
			if (effect != null && target instanceof TargetEffectListControl) {
				List<Structure> effects = ((TargetEffectListControl)target).getEffectListModel().getEffects();
				TargetEffectListControl.addEffect(effects, effect);
				((TargetEffectListControl)target).setControlValue(effects);
			}
		}
		if (BY.equals(command) || WITHIN.equals(command) && effect != null) {
			int level = levels.isEmpty() ? 0 : levels.get(levels.size() - 1) + (WITHIN.equals(command) ? 1 : 0);
			for (String fieldName : TargetEffectListControl.getSelectedSourceFields(
					getControlManager().getUIElement(sourceID), fieldFilter, roleFieldFilter)) {
				if (!fieldNames.contains(fieldName)) {
					fieldNames.add(fieldName);
					levels.add(level);
				}
			}
			setControlValue(fieldNames.isEmpty() ? null : TargetEffectListControl.createEffect(fieldNames, levels));
		} else {
			setControlValue(null);
		}
	}

	@Override
	public Object getControlValue() {
		return effectModel.getSize() == 0 ? null : effectModel.getElementAt(0);
	}

	@Override
	public void setControlValue(Object value) {
		effectModel.setEffects(value instanceof Structure ? Collections.singletonList((Structure)value)
				: Collections.<Structure>emptyList());
	}

	public void setDataModelProvider(DataModelProvider dataModelProvider) {
		effectModel.setDataModelProvider(dataModelProvider);
	}

	public void setFieldFilter(FieldFilter fieldFilter) {
		this.fieldFilter = fieldFilter;
	}

	public void setRoleFieldFilter(FieldFilter roleFieldFilter) {
		this.roleFieldFilter = roleFieldFilter;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		effectView.setEnabled(enabled);
		for (Component button : buttonPanel.getComponents()) {
			button.setEnabled(enabled);
		}
	}

	@Override
	protected void addAsComponentListener() {
		effectModel.addListDataListener(this);
	}

	@Override
	protected void removeAsComponentListener() {
		effectModel.removeListDataListener(this);
	}

	@Override
	public void intervalAdded(ListDataEvent event) {
		fireControlValueChangedEvent(getPropertyName());
	}

	@Override
	public void intervalRemoved(ListDataEvent event) {
		fireControlValueChangedEvent(getPropertyName());
	}

	@Override
	public void contentsChanged(ListDataEvent event) {
		fireControlValueChangedEvent(getPropertyName());
	}
}
