package com.obvezo.ui.swing.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.property.descriptor.DefaultStructure;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.core.ValueDescriptor;
import com.obvezo.framework.common.data.DataModelProvider;
import com.obvezo.framework.common.data.Field;
import com.obvezo.framework.common.data.FieldFilter;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.control.ControlManager;
import com.obvezo.ui.common.field.FieldFilterFactory;
import com.obvezo.ui.swing.SwingElementWrapper;
import com.obvezo.ui.swing.UIUtilities;
import com.obvezo.ui.swing.common.effect.EffectHelper;
import com.obvezo.ui.swing.common.effect.EffectListModel;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Base class of the controls that show effects in a list and build them from the fields selected in a source
 * fields browser, with a row of action buttons.
 */
@Copyright
public abstract class AbstractEffectControl extends AbstractSingleSwingControl
		implements ActionListener, ListDataListener {

	protected final EffectListModel effectListModel;
	protected final JList<Structure> effectList;
	protected final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 2, 2));
	private FieldFilter fieldFilter = FieldFilterFactory.createAllFieldFilter();
	private FieldFilter roleFieldFilter = FieldFilterFactory.createAllFieldFilter();

	/**
	 * Makes the effect list and its buttons; the other parameters are those of {@link AbstractSingleSwingControl}.
	 * 
	 * @param excludes the controls whose fields are left out of the effects, or null
	 * @param buttonKeys the action commands and resource keys of the buttons
	 */
	protected AbstractEffectControl(boolean showLabel, boolean addLabelSuffix, ValueDescriptor valueDescriptor,
			String resourceKey, SwingResourceProvider resourceProvider, ControlManager controlManager,
			List<String> excludes, String... buttonKeys) {
		super(showLabel, addLabelSuffix, true, 0, valueDescriptor, resourceKey, resourceProvider, controlManager);
		effectListModel = new EffectListModel(controlManager, excludes);
		effectList = new JList<Structure>(effectListModel);
		effectList.setFixedCellHeight(Math.max(18, effectList.getFontMetrics(effectList.getFont()).getHeight() + 2));
		for (String key : buttonKeys) {
			buttonPanel.add(UIUtilities.getInstance().createActionButton(key,
					resourceProvider.getSystemResourceProvider(), true, this));
		}
	}

	/**
	 * Makes an effect structure.
	 * 
	 * @param fieldNames the fields of the effect
	 * @param nestingLevels the nesting level of each field
	 * @return the effect
	 */
	static Structure createEffect(List<String> fieldNames, List<Integer> nestingLevels) {
		Structure mainEffect = EffectHelper.createEffectStructureFromFieldName(fieldNames.get(0), "Effect");
		return new DefaultStructure(mainEffect.getStructureDefinition(),
				new Object[] { new ArrayList<String>(fieldNames), new ArrayList<Integer>(nestingLevels) });
	}

	/**
	 * Adds an effect to a list of effects unless the list holds an effect of the same fields and nesting, or the
	 * same fields in another order where neither effect nests a field.
	 * 
	 * @param effects the effects
	 * @param effect the effect to add
	 */
	static void addEffect(List<Structure> effects, Structure effect) {
		List<?> fields = (List<?>)effect.getAttributeValue("Fields");
		for (Structure other : effects) {
			List<?> otherFields = (List<?>)other.getAttributeValue("Fields");
			if (Objects.equals(otherFields, fields)
					&& Objects.equals(other.getAttributeValue("NestingLevels"), effect.getAttributeValue("NestingLevels"))
					|| isUnnested(other) && isUnnested(effect) && otherFields.size() == fields.size()
					&& otherFields.containsAll(fields)) {
				return;
			}
		}
		effects.add(effect);
	}

	/**
	 * Tells whether an effect only crosses its fields, nesting none of them.
	 * 
	 * @param effect the effect
	 * @return true if every nesting level of the effect is 0
	 */
	private static boolean isUnnested(Structure effect) {
		for (Object level : (List<?>)effect.getAttributeValue("NestingLevels")) {
			if (((Number)level).intValue() != 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Finds the fields selected in a source fields browser that pass the filters.
	 * 
	 * @param source the source fields browser, a wrapper of it, or another element
	 * @return the names of the selected fields
	 */
	protected List<String> getSelectedSourceFields(Object source) {
		List<String> fieldNames = new ArrayList<String>();
		if (source instanceof SwingElementWrapper) {
			source = ((SwingElementWrapper)source).getComponent();
		}
		if (source instanceof SourceFieldsBrowser) {
			SourceFieldsBrowser browser = (SourceFieldsBrowser)source;
			for (Object fieldName : browser.getFieldList().getSelectedValuesList()) {
				Field field = browser.getFieldListModel().getField((String)fieldName);
				if (field == null || fieldFilter.include(field) && roleFieldFilter.include(field)) {
					fieldNames.add((String)fieldName);
				}
			}
		}
		return fieldNames;
	}

	public EffectListModel getEffectListModel() {
		return effectListModel;
	}

	public void setDataModelProvider(DataModelProvider dataModelProvider) {
		effectListModel.setDataModelProvider(dataModelProvider);
	}

	public DataModelProvider getDataModelProvider() {
		return effectListModel.getDataModelProvider();
	}

	public void setFieldFilter(FieldFilter fieldFilter) {
		this.fieldFilter = fieldFilter;
	}

	public FieldFilter getFieldFilter() {
		return fieldFilter;
	}

	public void setRoleFieldFilter(FieldFilter roleFieldFilter) {
		this.roleFieldFilter = roleFieldFilter;
	}

	public FieldFilter getRoleFieldFilter() {
		return roleFieldFilter;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		effectList.setEnabled(enabled);
		for (Component button : buttonPanel.getComponents()) {
			button.setEnabled(enabled);
		}
	}

	@Override
	protected void addAsComponentListener() {
		effectListModel.addListDataListener(this);
	}

	@Override
	protected void removeAsComponentListener() {
		effectListModel.removeListDataListener(this);
	}

	@Override
	public void intervalAdded(ListDataEvent event) {
		fireControlValueChangedEvent(getPropertyName());
	}

	@Override
	public void intervalRemoved(ListDataEvent event) {
		fireControlValueChangedEvent(getPropertyName());
	}

	@Override
	public void contentsChanged(ListDataEvent event) {
		fireControlValueChangedEvent(getPropertyName());
	}
}
