/*
 * Renders a cell that holds one effect, or a list of effects, as effect expressions, always in
 * field-name style. A single effect also gets EffectHelper's icon for one-field effects. In a
 * list, each Structure becomes an expression and any other item becomes String.valueOf(item), all
 * joined with ", ". The data model is fetched again for every cell, so a change of model shows on
 * the next repaint.
 */
package com.obvezo.ui.swing.common.effect;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.DataModelProvider;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.field.FieldDisplay;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders table cells holding an effect (or a list of effects) as effect expressions of field names.
 */
@Copyright
public class EffectTableCellRenderer extends DefaultTableCellRenderer {
	private final DataModelProvider dataModelProvider;
	private final SwingResourceProvider systemResources;

	public EffectTableCellRenderer(DataModelProvider dataModelProvider, SwingResourceProvider systemResources) {
		this.dataModelProvider = dataModelProvider;
		this.systemResources = systemResources;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// Sets the default text, colours and selection look. Values that are neither a Structure
		// nor a List keep this text.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		DataModel dataModel = dataModelProvider == null ? null : dataModelProvider.getDataModel();
		// The one component is reused for every cell, so the icon is cleared first; otherwise a
		// list or plain cell would keep the previous cell's icon.
		setIcon(null);
		if (value instanceof Structure) {
			setText(EffectHelper.toEffectExpression((Structure) value, FieldDisplay.NameStyle.name, dataModel));
			setIcon(EffectHelper.getEffectIcon((Structure) value, dataModel, systemResources));
		} else if (value instanceof List) {
			List<String> expressions = new ArrayList<String>();
			for (Object item : (List<?>) value) {
				// For example, a list holding the effects a and a*b renders as "a, a*b".
				expressions.add(item instanceof Structure
						? EffectHelper.toEffectExpression((Structure) item, FieldDisplay.NameStyle.name, dataModel)
						: String.valueOf(item));
			}
			setText(String.join(", ", expressions));
		}
		return this;
	}
}
