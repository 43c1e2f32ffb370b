package com.obvezo.ui.swing.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.CFEnum;
import com.obvezo.framework.common.core.ValueDescriptor;
import com.obvezo.framework.common.core.ValueType;
import com.obvezo.framework.common.extension.Feature;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.control.ControlManager;
import com.obvezo.ui.swing.UIUtilities;

import java.awt.ComponentOrientation;
import java.awt.font.TextAttribute;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.List;
import java.util.Locale;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Base class of the controls that edit a property value as text; numbers are read and written in the
 * session's numeric locale.
 */
@Copyright
public abstract class AbstractTextControl extends AbstractSingleSwingControl implements DocumentListener {
	/**
	 * A password control overrides getText to read this component.
	 */
	private final JTextComponent textComponent;

	/**
	 * Makes a control that edits the property's value in the text component.
	 * 
	 * @param textComponent the component that edits the text
	 * @param focusComponents the list the text component is added to
	 */
	public AbstractTextControl(boolean showLabel, boolean addLabelSuffix, boolean labelAbove, int labelWidth,
			ValueDescriptor valueDescriptor, String resourceKey, SwingResourceProvider resourceProvider,
			ControlManager controlManager, JTextComponent textComponent, List<Object> focusComponents) {
		super(showLabel, addLabelSuffix, labelAbove, labelWidth, valueDescriptor, resourceKey, resourceProvider,
				controlManager);
		this.textComponent = textComponent;
		// Only a control made with a label has one to tie to the component.
		if (getLabel() != null) {
			getLabel().setLabelFor(textComponent);
		}
		focusComponents.add(textComponent);
		// The direction comes from the default locale, not the session's.
		if (isBtdRtlOrLtr()) {
			textComponent.getDocument().putProperty(TextAttribute.RUN_DIRECTION, TextAttribute.RUN_DIRECTION_RTL);
		}
		// Without a descriptor, no code page check is set up.
		if (valueDescriptor != null) {
			UIUtilities.getInstance().configureCodepageValidation(this, valueDescriptor);
		}
	}

	/** Tells whether text is shown in an explicit base direction (the default locale reads right to left). */
	public static boolean isBtdRtlOrLtr() {
		// This is true for a right-to-left default locale.
		return !ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight();
	}

	/** Returns the text embedded in right-to-left direction marks. */
	public static String prepareStringForBidiRendering(String text) {
		// The text is wrapped in RLE and PDF so it renders right to left whatever its own
		// characters.
		return "\u202B" + text + "\u202C";
	}

	public JTextComponent getTextComponent() {
		return textComponent;
	}

	/** Returns the feature whose property the control edits. */
	public Feature getFeature() {
		// Throws ClassCastException if the property set provider is not a Feature.
		return (Feature) getControlManager().getPropertySetProvider();
	}

	public void setColumns(int columns) {
		// Ignored for zero or fewer columns and for text components that are not a JTextField.
		if (columns > 0 && textComponent instanceof JTextField) {
			((JTextField) textComponent).setColumns(columns);
		}
	}

	protected String getText() {
		return textComponent.getText();
	}

	/** Returns the text as a value of the property's type: a number, null for no or a bad number, else the text. */
	public Object getControlValue() {
		String text = getText();
		ValueType type = getValueDescriptor() == null ? null : getValueDescriptor().getValueType();
		// Any type but INTEGER and DOUBLE, or no descriptor, gives the raw text.
		if (type != ValueType.INTEGER && type != ValueType.DOUBLE) {
			return text;
		}
		ParsePosition position = new ParsePosition(0);
		Number number = getNumberFormat(type == ValueType.INTEGER).parse(text.trim(), position);
		// The whole trimmed text must parse. For an INTEGER, "1.5" stops at index 1 of 3 and
		// "12abc" at 2 of 5, so both give null. So does "3000000000", which does not fit an int.
		if (number == null || position.getIndex() < text.trim().length()
				|| type == ValueType.INTEGER && number.longValue() != number.intValue()) {
			return null;
		}
		return type == ValueType.INTEGER ? (Object) Integer.valueOf(number.intValue()) : Double.valueOf(number.doubleValue());
	}

	public void setControlValue(Object value) {
		String text = value == null ? "" : value instanceof Number ? getNumberFormat(value instanceof Integer).format(value)
				: value instanceof CFEnum ? ((CFEnum) value).getLabel() : value.toString();
		// setText fires document events and so a value change event; an equal text skips them.
		if (!text.equals(textComponent.getText())) {
			textComponent.setText(text);
		}
	}

	private NumberFormat getNumberFormat(boolean integer) {
		// Without a session the default locale is used.
		NumberFormat format = NumberFormat.getNumberInstance(getUISession() == null ? Locale.getDefault()
				: getUISession().getNumericLocale());
		// With no grouping, "1,000" in an English locale stops parsing at the comma and is
		// rejected rather than read as 1000.
		format.setGroupingUsed(false);
		format.setParseIntegerOnly(integer);
		// The default is 3 digits, which would format 0.12345 as "0.123"; 15 keeps a double's
		// digits.
		format.setMaximumFractionDigits(15);
		return format;
	}

	@Override
	protected void addAsComponentListener() {
		textComponent.getDocument().addDocumentListener(this);
	}

	@Override
	protected void removeAsComponentListener() {
		textComponent.getDocument().removeDocumentListener(this);
	}

	public void insertUpdate(DocumentEvent event) {
		fireControlValueChangedEvent(getPropertyName());
	}

	public void removeUpdate(DocumentEvent event) {
		fireControlValueChangedEvent(getPropertyName());
	}

	public void changedUpdate(DocumentEvent event) {
		fireControlValueChangedEvent(getPropertyName());
	}
}
