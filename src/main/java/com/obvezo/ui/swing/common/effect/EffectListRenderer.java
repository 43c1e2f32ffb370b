package com.obvezo.ui.swing.common.effect;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.ui.swing.SwingResourceProvider;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

/**
 * Renders the effects of an effect list model as expressions, a one-field effect with its measurement icon.
 */
@Copyright
public class EffectListRenderer extends DefaultListCellRenderer {
	private final SwingResourceProvider systemResources;

	/** Makes a renderer without icons. */
	public EffectListRenderer() {
		this(null);
	}

	/** Makes a renderer with the measurement icons of the framework's resources. */
	public EffectListRenderer(SwingResourceProvider systemResources) {
		this.systemResources = systemResources;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof Structure && list.getModel() instanceof EffectListModel) {
			EffectListModel model = (EffectListModel) list.getModel();
			setText(EffectHelper.toEffectExpression(model, index));
			setIcon(getEffectIcon((Structure) value, model));
		}
		return this;
	}

	public Icon getEffectIcon(Structure effect, EffectListModel model) {
		return EffectHelper.getEffectIcon(effect,
				model.getDataModelProvider() == null ? null : model.getDataModelProvider().getDataModel(), systemResources);
	}
}
