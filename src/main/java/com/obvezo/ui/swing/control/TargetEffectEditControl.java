package com.obvezo.ui.swing.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.core.ValueDescriptor;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.control.Control;
import com.obvezo.ui.common.control.ControlManager;
import com.obvezo.ui.swing.common.effect.EffectListRenderer;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A control that builds one effect from the fields selected in a source fields browser, crossing them ("by") or
 * nesting them ("within"), and adds it to the effect list control of a target property.
 */
@Copyright
public class TargetEffectEditControl extends AbstractEffectControl {

	private static final String BY = "EffectEdit.by";
	private static final String WITHIN = "EffectEdit.within";
	private static final String CLEAR = "EffectEdit.clear";
	private static final String ADD = "EffectEdit.add";

	private final String sourceID;
	private final String targetProperty;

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
		super(showLabel, addLabelSuffix, valueDescriptor, resourceKey, resourceProvider, controlManager, null,
				enableWithin ? new String[] { BY, WITHIN, CLEAR, ADD } : new String[] { BY, CLEAR, ADD });
		this.sourceID = sourceID;
		this.targetProperty = targetProperty;
		effectList.setCellRenderer(new EffectListRenderer(resourceProvider.getSystemResourceProvider()));
		effectList.setVisibleRowCount(1);
		effectList.setFocusable(false);
		JPanel panel = new JPanel(new BorderLayout(0, 2));
		panel.add(new JScrollPane(effectList), BorderLayout.CENTER);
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
				addEffect(effects, effect);
				((TargetEffectListControl)target).setControlValue(effects);
			}
		}
		if (BY.equals(command) || WITHIN.equals(command) && effect != null) {
			int level = levels.isEmpty() ? 0 : levels.get(levels.size() - 1) + (WITHIN.equals(command) ? 1 : 0);
			for (String fieldName : getSelectedSourceFields(getControlManager().getUIElement(sourceID))) {
				if (!fieldNames.contains(fieldName)) {
					fieldNames.add(fieldName);
					levels.add(level);
				}
			}
			setControlValue(fieldNames.isEmpty() ? null : createEffect(fieldNames, levels));
		} else {
			setControlValue(null);
		}
	}

	@Override
	public Object getControlValue() {
		return effectListModel.getSize() == 0 ? null : effectListModel.getElementAt(0);
	}

	@Override
	public void setControlValue(Object value) {
		effectListModel.setEffects(value instanceof Structure ? Collections.singletonList((Structure)value)
				: Collections.<Structure>emptyList());
	}
}
