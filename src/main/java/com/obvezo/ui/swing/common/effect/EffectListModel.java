package com.obvezo.ui.swing.common.effect;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.data.DataModelProvider;
import com.obvezo.ui.common.control.Control;
import com.obvezo.ui.common.control.ControlManager;
import com.obvezo.ui.common.field.FieldDisplay;
import com.obvezo.ui.swing.common.field.FieldProvider;
import com.obvezo.ui.swing.common.field.MultiFieldProvider;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * A list model of effect structures, whose fields are shown in a name style.
 */
@Copyright
public class EffectListModel extends AbstractListModel {
	private final ControlManager controlManager;
	private final List<String> excludes;
	private List<Structure> effects = new ArrayList<Structure>();
	private DataModelProvider dataModelProvider;
	private FieldDisplay.NameStyle nameStyle = FieldDisplay.NameStyle.name;

	/**
	 * Makes an empty list of effects.
	 * 
	 * @param controlManager the manager of the controls that the excludes name
	 * @param excludes the field provider controls whose fields the effects leave out, or null
	 */
	public EffectListModel(ControlManager controlManager, List<String> excludes) {
		this.controlManager = controlManager;
		this.excludes = excludes;
	}

	public int getSize() {
		return effects.size();
	}

	public Structure getElementAt(int index) {
		return effects.get(index);
	}

	public List<Structure> getEffects() {
		return new ArrayList<Structure>(effects);
	}

	public void setEffects(List<Structure> newEffects) {
		int oldSize = effects.size();
		effects = new ArrayList<Structure>(newEffects);
		if (oldSize > 0) {
			fireIntervalRemoved(this, 0, oldSize - 1);
		}
		if (!effects.isEmpty()) {
			fireIntervalAdded(this, 0, effects.size() - 1);
		}
	}

	public DataModelProvider getDataModelProvider() {
		return dataModelProvider;
	}

	public void setDataModelProvider(DataModelProvider dataModelProvider) {
		this.dataModelProvider = dataModelProvider;
		fireContentsChanged(this, 0, Math.max(0, effects.size() - 1));
	}

	public FieldDisplay.NameStyle getNameStyle() {
		return nameStyle;
	}

	public void setNameStyle(FieldDisplay.NameStyle style) {
		nameStyle = style;
	}

	/** Tells whether an enabled excluded control provides the field. */
	public boolean isFieldExcluded(String fieldName) {
		if (controlManager == null || excludes == null) {
			return false;
		}
		for (String exclude : excludes) {
			Control control = controlManager.getControl(exclude);
			if (control instanceof FieldProvider && control.isEnabled()) {
				List<String> fields = control instanceof MultiFieldProvider
						? ((MultiFieldProvider) control).getFieldNames(exclude) : ((FieldProvider) control).getFieldNames();
				if (fields.contains(fieldName)) {
					return true;
				}
			}
		}
		return false;
	}
}
