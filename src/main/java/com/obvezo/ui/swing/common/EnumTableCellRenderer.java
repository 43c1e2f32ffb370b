/*
 * Shows enumeration values in table cells by their localised labels, through the list renderer's
 * lookup, so a value reads alike in tables and lists.
 */
package com.obvezo.ui.swing.common;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.EnumerationValueDescriptor;
import com.obvezo.framework.ui.swing.SwingResourceProvider;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer that shows enumeration values by their localised labels.
 */
@Copyright
public class EnumTableCellRenderer extends DefaultTableCellRenderer {

	private final EnumerationValueDescriptor valueDescriptor;
	private final SwingResourceProvider resourceProvider;
	private final String keyPrefix;

	public EnumTableCellRenderer(EnumerationValueDescriptor valueDescriptor, SwingResourceProvider resourceProvider,
			String keyPrefix) {
		this.valueDescriptor = valueDescriptor;
		this.resourceProvider = resourceProvider;
		this.keyPrefix = keyPrefix;
	}

	@Override
	protected void setValue(Object value) {
		// Only the text changes: null becomes empty, a non-enum value its toString, and an enum
		// its resource label or else its own label.
		setText(EnumListRenderer.getEnumLabel(value, valueDescriptor, resourceProvider, keyPrefix));
	}
}
