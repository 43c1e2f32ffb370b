/*
 * Offers nested prefixes of a list of subject fields, read from another property, in a combo box.
 * Attaching starts listening to that property and builds the choices. Each later change rebuilds
 * them while keeping the chosen value, and a selection in the box is reported as a value change of
 * this control's property.
 */
package com.obvezo.ui.swing.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.ValueDescriptor;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.control.ControlEvent;
import com.obvezo.ui.common.control.ControlListener;
import com.obvezo.ui.common.control.ControlManager;
import com.obvezo.ui.swing.UIUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * A combo box of the combinations of the subject fields of another property, each nesting the first fields:
 * for subjects A, B and C the choices are "A", "A*B" and "A*B*C".
 */
@Copyright
public class SubjectCombinationControl extends AbstractSingleSwingControl implements ActionListener, ControlListener {
	private final JComboBox<String> comboBox = new JComboBox<String>();
	private final String subjectInputProperty;

	/** Makes the combo box of the combinations of the subject fields that the subject input property lists. */
	public SubjectCombinationControl(boolean showLabel, boolean addLabelSuffix, boolean labelAbove, int labelWidth,
			ValueDescriptor valueDescriptor, String resourceKey, SwingResourceProvider resourceProvider,
			ControlManager controlManager, String subjectInputProperty, List<Object> focusComponents) {
		super(showLabel, addLabelSuffix, labelAbove, labelWidth, valueDescriptor, resourceKey, resourceProvider,
				controlManager);
		this.subjectInputProperty = subjectInputProperty;
		if (getLabel() != null) {
			getLabel().setLabelFor(comboBox);
		}
		focusComponents.add(comboBox);
		setLayoutComponents(new JComponent[] { comboBox });
	}

	public void setColumns(int columns) {
		if (columns > 0) {
			comboBox.setPrototypeDisplayValue(UIUtilities.getInstance().createString(columns));
		}
	}

	/** Lists the combinations of the current subject fields, keeping the chosen one. */
	private void loadCombinations() {
		Object value = getControlValue();
		Object subjects = getControlManager().getProperty(subjectInputProperty);
		List<String> fields = new ArrayList<String>();
		// The subject property may be a collection, with each element taken by toString, or a
		// single value; null or an empty string gives no fields.
		if (subjects instanceof Collection) {
			for (Object field : (Collection<?>) subjects) {
				fields.add(field.toString());
			}
		} else if (subjects != null && subjects.toString().length() > 0) {
			fields.add(subjects.toString());
		}
		DefaultComboBoxModel<String> model = new DefaultComboBoxModel<String>();
		// Each count takes the first count fields, so [A, B, C] gives "A", "A*B" and "A*B*C"; no
		// fields leaves the model empty.
		for (int count = 1; count <= fields.size(); count++) {
			model.addElement(String.join("*", fields.subList(0, count)));
		}
		comboBox.setModel(model);
		// The previous choice is reselected, and setControlValue appends it as an item if it is no
		// longer among the prefixes.
		setControlValue(value);
	}

	public Object getControlValue() {
		// The result is null when nothing is selected.
		return comboBox.getSelectedItem();
	}

	public void setControlValue(Object value) {
		// A value missing from the model is added as an extra item, so a stored combination that
		// no longer matches the subjects stays visible and selected; the cast holds because the
		// box starts with a default model and loadCombinations installs a DefaultComboBoxModel.
		if (value != null && ((DefaultComboBoxModel<String>) comboBox.getModel()).getIndexOf(value) < 0) {
			comboBox.addItem(value.toString());
		}
		comboBox.setSelectedItem(value);
	}

	@Override
	public void attachToDependents() {
		super.attachToDependents();
		listenToControl(subjectInputProperty, this, true);
		// Listening starts before the first build, so the choices reflect the current subjects and
		// follow later changes.
		loadCombinations();
	}

	@Override
	public void detachFromDependents() {
		super.detachFromDependents();
		listenToControl(subjectInputProperty, this, false);
	}

	@Override
	protected void addAsComponentListener() {
		comboBox.addActionListener(this);
	}

	@Override
	protected void removeAsComponentListener() {
		comboBox.removeActionListener(this);
	}

	public void actionPerformed(ActionEvent event) {
		fireControlValueChangedEvent(getPropertyName());
	}

	public void controlValueChanged(ControlEvent event) {
		// Any change of the subject property rebuilds the whole list.
		loadCombinations();
	}

	public void controlSelectionChanged(ControlEvent event) {
	}
}
