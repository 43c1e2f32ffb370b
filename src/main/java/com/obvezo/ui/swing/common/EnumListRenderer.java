package com.obvezo.ui.swing.common;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.CFEnum;
import com.obvezo.framework.common.core.EnumerationValueDescriptor;
import com.obvezo.framework.ui.swing.SwingResourceProvider;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JList;

/**
 * List and combo box renderer that shows enumeration values by their localised labels.
 */
@Copyright
public class EnumListRenderer extends DefaultListCellRenderer {

	private final JComponent owner;
	private final EnumerationValueDescriptor valueDescriptor;
	private final SwingResourceProvider resourceProvider;
	private final String keyPrefix;

	/**
	 * Creates the renderer.
	 * 
	 * @param owner the list or combo box rendered, whose enabled state the renderer follows
	 * @param valueDescriptor the enumeration of the values
	 * @param resourceProvider provider of the labels
	 * @param keyPrefix prefix of the value label keys ("prefix.valueLabel"), or null or empty for the
	 *            descriptor's keys
	 */
	public EnumListRenderer(JComponent owner, EnumerationValueDescriptor valueDescriptor,
			SwingResourceProvider resourceProvider, String keyPrefix) {
		this.owner = owner;
		this.valueDescriptor = valueDescriptor;
		this.resourceProvider = resourceProvider;
		this.keyPrefix = keyPrefix;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		super.getListCellRendererComponent(list, getEnumLabel(value, valueDescriptor, resourceProvider, keyPrefix),
				index, isSelected, cellHasFocus);
		setEnabled(owner.isEnabled());
		return this;
	}

	/**
	 * Returns the localised label of an enumeration value, or its own label where the resources have none.
	 */
	static String getEnumLabel(Object value, EnumerationValueDescriptor valueDescriptor,
			SwingResourceProvider resourceProvider, String keyPrefix) {
		if (!(value instanceof CFEnum)) {
			return value == null ? "" : value.toString();
		}
		CFEnum enumValue = (CFEnum) value;
		String key = keyPrefix == null || keyPrefix.length() == 0 ? valueDescriptor.getResourceKey(enumValue)
				: keyPrefix + "." + enumValue.getLabel();
		String label = key == null ? null : resourceProvider.getLabel(key);
		return label == null ? enumValue.getLabel() : label;
	}
}
