/*
 * Offers the values of whichever field another control currently names, in a combo box that can
 * optionally accept typed text. When attached, it listens to that field chooser control, and each
 * change runs loadValues, which asks the UI session for the field's values and labels, rebuilds
 * the model and restores the previous value. Selections and typing run valueChanged, which can
 * colour unknown text red and then reports the change. setFieldChooser should be called before
 * attachToDependents, since the listener registration and the first load both read that property
 * name.
 */
package com.obvezo.ui.swing.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.ValueDescriptor;
import com.obvezo.framework.ui.common.UICallbackRequest;
import com.obvezo.framework.ui.common.UICallbackResponse;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.control.ControlEvent;
import com.obvezo.ui.common.control.ControlListener;
import com.obvezo.ui.common.control.ControlManager;
import com.obvezo.ui.swing.UIUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * A combo box of the values of the field chosen in a field chooser control. The host gives the values: the
 * session answers the UI callback "getFieldValues" (property "Field": the field name) with the properties
 * "Values" (a list) and "ValueLabels" (a map of value to label).
 */
@Copyright
public class SingleFieldValueChooserControl extends AbstractSingleSwingControl implements ActionListener,
		DocumentListener, ControlListener {
	private final JComboBox<Object> comboBox = new JComboBox<Object>();
	private final boolean showLabels;
	private final boolean validate;
	/**
	 * Property name of the field chooser control; it stays null until setFieldChooser is called.
	 */
	private String fieldChooser;
	/**
	 * Values and labels start empty, so the renderer and setControlValue work before the first
	 * load.
	 */
	private List<?> values = Collections.emptyList();
	private Map<?, ?> valueLabels = Collections.emptyMap();

	/**
	 * Makes the combo box of the field's values.
	 * 
	 * @param editable whether a value can be typed
	 * @param showLabels whether the list shows the value labels
	 * @param validate whether a typed value that is not one of the field's is shown in red
	 */
	public SingleFieldValueChooserControl(boolean showLabel, boolean addLabelSuffix, boolean labelAbove, int labelWidth,
			boolean editable, boolean showLabels, boolean validate, ValueDescriptor valueDescriptor,
			String resourceKey, SwingResourceProvider resourceProvider, ControlManager controlManager,
			List<Object> focusComponents) {
		super(showLabel, addLabelSuffix, labelAbove, labelWidth, valueDescriptor, resourceKey, resourceProvider,
				controlManager);
		this.showLabels = showLabels;
		this.validate = validate;
		comboBox.setEditable(editable);
		comboBox.setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected,
					boolean focus) {
				// With showLabels on and a label known for the value, the entry reads "label
				// (value)", e.g. "Male (1)"; otherwise the raw value is shown.
				Object label = SingleFieldValueChooserControl.this.showLabels ? valueLabels.get(value) : null;
				return super.getListCellRendererComponent(list, label == null ? value : label + " (" + value + ")",
						index, selected, focus);
			}
		});
		if (getLabel() != null) {
			getLabel().setLabelFor(comboBox);
		}
		focusComponents.add(comboBox);
		setLayoutComponents(new JComponent[] { comboBox });
	}

	/** Sets the property of the field chooser control. */
	public void setFieldChooser(String fieldChooser) {
		this.fieldChooser = fieldChooser;
	}

	public void setColumns(int columns) {
		if (columns > 0) {
			// A prototype string of the given length sizes the box's width; zero or a negative
			// count keeps the default sizing.
			comboBox.setPrototypeDisplayValue(UIUtilities.getInstance().createString(columns));
		}
	}

	private JTextComponent getEditorText() {
		// The combo box always has an editor, even when not editable, so the document listeners
		// can be attached either way.
		return (JTextComponent) comboBox.getEditor().getEditorComponent();
	}

	/** Asks the host for the values of the chosen field and lists them, keeping the current value. */
	private void loadValues() {
		// The current value is read before the model is replaced, because setModel changes the
		// selection.
		Object value = getControlValue();
		Object field = getControlManager().getControlValue(fieldChooser);
		UICallbackResponse response = null;
		// The host is asked only for a non-empty field name with a UI session present; otherwise
		// the response stays null and the list empties.
		if (field != null && field.toString().length() > 0 && getUISession() != null) {
			UICallbackRequest request = new UICallbackRequest("getFieldValues", getPropertyName());
			request.setProperty("Field", field.toString());
			response = getUISession().handleUICallback(request);
		}
		// A missing or differently typed "Values" or "ValueLabels" property falls back to an empty
		// collection.
		values = response != null && response.getProperty("Values") instanceof List
				? (List<?>) response.getProperty("Values") : Collections.emptyList();
		valueLabels = response != null && response.getProperty("ValueLabels") instanceof Map
				? (Map<?, ?>) response.getProperty("ValueLabels") : Collections.emptyMap();
		comboBox.setModel(new DefaultComboBoxModel<Object>(values.toArray()));
		setControlValue(value);
	}

	public Object getControlValue() {
		// Typed text counts when editable, otherwise the selected item; toString makes the result
		// a String or null.
		Object value = comboBox.isEditable() ? getEditorText().getText() : comboBox.getSelectedItem();
		return value == null ? null : value.toString();
	}

	public void setControlValue(Object value) {
		// Items are matched by string form, so the text "5" selects an Integer item 5; with
		// duplicate string forms the last match wins.
		for (Object item : values) {
			if (item.toString().equals(String.valueOf(value))) {
				value = item;
			}
		}
		comboBox.setSelectedItem(value);
		if (comboBox.isEditable()) {
			// The editor text is set as well, and null becomes an empty string.
			getEditorText().setText(value == null ? "" : value.toString());
		}
	}

	private void valueChanged() {
		if (validate && comboBox.isEditable()) {
			String text = getEditorText().getText();
			// Empty text, or no values to compare against, counts as known; with values [a, b] the
			// text "c" turns red.
			boolean known = text.length() == 0 || values.isEmpty();
			for (Object item : values) {
				known |= item.toString().equals(text);
			}
			getEditorText().setForeground(known ? comboBox.getForeground() : Color.RED);
		}
		fireControlValueChangedEvent(getPropertyName());
	}

	@Override
	public void attachToDependents() {
		super.attachToDependents();
		// Listening starts before the first load, so the list matches the chooser's current value
		// and follows later changes.
		listenToControl(fieldChooser, this, true);
		loadValues();
	}

	@Override
	public void detachFromDependents() {
		super.detachFromDependents();
		listenToControl(fieldChooser, this, false);
	}

	@Override
	protected void addAsComponentListener() {
		comboBox.addActionListener(this);
		// Document events report each keystroke in the editor, while action events cover
		// selections from the list.
		getEditorText().getDocument().addDocumentListener(this);
	}

	@Override
	protected void removeAsComponentListener() {
		comboBox.removeActionListener(this);
		getEditorText().getDocument().removeDocumentListener(this);
	}

	public void actionPerformed(ActionEvent event) {
		valueChanged();
	}

	public void insertUpdate(DocumentEvent event) {
		valueChanged();
	}

	public void removeUpdate(DocumentEvent event) {
		valueChanged();
	}

	public void changedUpdate(DocumentEvent event) {
		valueChanged();
	}

	public void controlValueChanged(ControlEvent event) {
		loadValues();
	}

	public void controlSelectionChanged(ControlEvent event) {
	}
}
