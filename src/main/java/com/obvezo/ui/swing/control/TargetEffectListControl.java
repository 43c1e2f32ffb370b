package com.obvezo.ui.swing.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.core.ValueDescriptor;
import com.obvezo.framework.ui.common.UIElement;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.control.ControlManager;
import com.obvezo.ui.swing.UIUtilities;
import com.obvezo.ui.swing.common.effect.EffectListRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A control whose value is a list of effects (main effects and interactions) built from the fields selected in a
 * source fields browser.
 */
@Copyright
public class TargetEffectListControl extends AbstractEffectControl implements ListSelectionListener {

	private static final String MAIN_EFFECTS = "EffectList.mainEffects";
	private static final String INTERACTION = "EffectList.interaction";
	private static final String DELETE = "Selection.delete";

	private final UIElement sourceElement;
	private final String sourceID;

	/**
	 * Creates the control.
	 * 
	 * @param showLabel whether the label is shown
	 * @param addLabelSuffix whether the label ends with the control separator
	 * @param valueDescriptor the descriptor of the effect list property
	 * @param resourceKey the resource key of the label and header
	 * @param resourceProvider the extension's resources
	 * @param controlManager the control manager of the user interface
	 * @param sourceID the ID of the source fields browser
	 * @param sourceElement the source fields browser, or null to find it by its ID when needed
	 * @param sourceFieldKey not used by the Swing control
	 * @param interceptProperty not used by the Swing control
	 * @param focusableComponents the focusable components of the UI, to which the list is added
	 * @param foreground the foreground of the header, or null
	 * @param background the background of the header, or null
	 * @param gradient whether the header's background is a gradient
	 * @param includes not used by the Swing control
	 * @param excludes the controls whose fields are left out of the effects
	 */
	public TargetEffectListControl(boolean showLabel, boolean addLabelSuffix, ValueDescriptor valueDescriptor,
			String resourceKey, SwingResourceProvider resourceProvider, ControlManager controlManager, String sourceID,
			UIElement sourceElement, String sourceFieldKey, String interceptProperty, List<Object> focusableComponents,
			Color foreground, Color background, final boolean gradient, List<String> includes, List<String> excludes) {
		super(showLabel, addLabelSuffix, valueDescriptor, resourceKey, resourceProvider, controlManager, excludes,
				MAIN_EFFECTS, INTERACTION, DELETE);
		this.sourceID = sourceID;
		this.sourceElement = sourceElement;
		effectList.setCellRenderer(UIUtilities.getInstance().createTooltipEffectListCellRenderer(
				new EffectListRenderer(resourceProvider.getSystemResourceProvider())));
		JPanel panel = new JPanel(new BorderLayout());
		if (foreground != null || background != null) {
			JLabel header = new JLabel(resourceProvider.getLabel(resourceKey)) {
				@Override
				protected void paintComponent(Graphics g) {
					if (gradient) {
						((Graphics2D)g).setPaint(new GradientPaint(0, 0, getBackground().brighter(), 0, getHeight(),
								getBackground()));
						g.fillRect(0, 0, getWidth(), getHeight());
					}
					super.paintComponent(g);
				}
			};
			header.setOpaque(!gradient);
			header.setForeground(foreground == null ? header.getForeground() : foreground);
			header.setBackground(background == null ? header.getBackground() : background);
			panel.add(header, BorderLayout.NORTH);
		}
		panel.add(new ControlScrollPane(effectList), BorderLayout.CENTER);
		panel.add(buttonPanel, BorderLayout.SOUTH);
		if (getLabel() != null) {
			getLabel().setLabelFor(effectList);
		}
		setLayoutComponents(new JComponent[] { panel });
		focusableComponents.add(effectList);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		List<Structure> effects = effectListModel.getEffects();
		if (DELETE.equals(event.getActionCommand())) {
			int[] selected = effectList.getSelectedIndices();
			for (int index = selected.length - 1; index >= 0; index--) {
				effects.remove(selected[index]);
			}
		} else {
			List<String> fieldNames = getSelectedSourceFields(
					sourceElement != null ? sourceElement : getControlManager().getUIElement(sourceID));
			for (Iterator<String> iterator = fieldNames.iterator(); iterator.hasNext();) {
				if (effectListModel.isFieldExcluded(iterator.next())) {
					iterator.remove();
				}
			}
			if (INTERACTION.equals(event.getActionCommand()) && fieldNames.size() > 1) {
				addEffect(effects, createEffect(fieldNames, Collections.nCopies(fieldNames.size(), 0)));
			} else if (MAIN_EFFECTS.equals(event.getActionCommand())) {
				for (String fieldName : fieldNames) {
					addEffect(effects, createEffect(Collections.singletonList(fieldName), Collections.singletonList(0)));
				}
			}
		}
		effectListModel.setEffects(effects);
	}

	@Override
	public Object getControlValue() {
		return new ArrayList<Object>(effectListModel.getEffects());
	}

	@Override
	public void setControlValue(Object value) {
		List<Structure> effects = new ArrayList<Structure>();
		if (value instanceof List) {
			for (Object effect : (List<?>)value) {
				if (effect instanceof Structure) {
					effects.add((Structure)effect);
				}
			}
		}
		effectListModel.setEffects(effects);
	}

	@Override
	protected void addAsComponentListener() {
		super.addAsComponentListener();
		effectList.addListSelectionListener(this);
	}

	@Override
	protected void removeAsComponentListener() {
		super.removeAsComponentListener();
		effectList.removeListSelectionListener(this);
	}

	@Override
	public void valueChanged(ListSelectionEvent event) {
		fireControlSelectionChangedEvent(getPropertyName());
	}
}
